/*
 * Asks for the listed content ids to be set to a resolve status, keeping the ids as a List.
 */
package com.ixvifen.builder.comm.msg;

import com.ixvifen.builder.model.Status;

import java.util.ArrayList;
import java.util.List;

/**
 * Request for resolving status of the content(s).
 * 
 */
public class ContentResolveStatusRequest extends Request {
    
    public List<String> contentIds;
    public Status resolveStatus;
    
    // Constructors
    
    public ContentResolveStatusRequest(String contentId, Status resolveStatus) {
        super();
        // Builds a new one-element ArrayList for the single id.
        this.contentIds = new ArrayList<String>();
        this.contentIds.add(contentId);
        this.resolveStatus = resolveStatus;
    }
    
    public ContentResolveStatusRequest(List<String> contentIds, Status resolveStatus) {
        super();
        // Keeps the caller's list itself, so later changes to that list show up in the request.
        this.contentIds = contentIds;
        this.resolveStatus = resolveStatus;
    }

}
