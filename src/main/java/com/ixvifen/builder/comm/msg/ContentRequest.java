/*
 * Base request that carries content ids; its constructors accept one id, a collection or an array,
 * and store them as a String array.
 */
package com.ixvifen.builder.comm.msg;

import java.util.Collection;

/**
 * Request for an operation with content(s).
 * 
 */
public class ContentRequest extends Request {
    
    public String[] contentIds;

    public ContentRequest(String contentId) {
        this.contentIds = new String[] { contentId };
    }

    public ContentRequest(Collection<String> contentIds) {
        // Copies the collection into a new array, so later changes to the collection do not reach
        // contentIds.
        this.contentIds = contentIds.toArray(new String[]{});
    }

	public ContentRequest(String[] contentIds) {
		this.contentIds = contentIds;
	}

}
