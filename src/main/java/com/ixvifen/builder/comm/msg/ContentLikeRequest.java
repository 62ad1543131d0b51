/*
 * Like request for content ids on one page; each constructor fills contentIds, pageId and setDone,
 * wrapping a single id in a one-element array.
 */
package com.ixvifen.builder.comm.msg;

import com.ixvifen.builder.model.WallItem;

public class ContentLikeRequest extends Request {
    
    public String[] contentIds;
    public String pageId;
    public boolean setDone;
    
    // Constructors

    public ContentLikeRequest(WallItem item, String pageId) {
        super();
        // Only the item's id is read, so item must be non-null; this form always leaves setDone
        // false.
        this.contentIds = new String[] { item.getId() };
        this.pageId = pageId;
        this.setDone = false;
    }
    
    public ContentLikeRequest(String contentId, String pageId, boolean setDone) {
        super();
        this.contentIds = new String[] { contentId };
        this.pageId = pageId;
        this.setDone = setDone;
    }
    
    public ContentLikeRequest(String[] contentIds, String pageId, boolean setDone) {
        super();
        this.contentIds = contentIds;
        this.pageId = pageId;
        this.setDone = setDone;
    }
}
