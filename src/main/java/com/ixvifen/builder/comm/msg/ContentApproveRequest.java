/*
 * Approve request for one or more content ids, passed straight to ContentRequest's matching
 * constructor; isPublishNow starts true.
 */
package com.ixvifen.builder.comm.msg;

import java.util.Collection;

/**
 * Request for approving content(s).
 * 
 */
public class ContentApproveRequest extends ContentRequest {

    public boolean isPublishNow = true;

    public ContentApproveRequest(String contentId) {
        super(contentId);
    }

    public ContentApproveRequest(Collection<String> contentIds) {
        super(contentIds);
    }

	public ContentApproveRequest(String[] contentIds) {
		super(contentIds);
	}

}
