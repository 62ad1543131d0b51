/*
 * Unlike request for content ids on one page, with setDone set to false by every constructor. A
 * single id or WallItem is wrapped in a one-element array.
 */
package com.ixvifen.builder.comm.msg;

import com.ixvifen.builder.model.WallItem;

public class ContentUnlikeRequest extends Request {

    public String[] contentIds;
    public String pageId;
    public boolean setDone;

    // Constructors

    public ContentUnlikeRequest(WallItem item) {
        super();
        this.contentIds = new String[] { item.getId() };
        // With no page given, the page id is taken from the item itself, unlike the two-argument
        // form, which uses the page id it is passed.
        this.pageId = item.getPageId();
        this.setDone = false;
    }
    
    public ContentUnlikeRequest(WallItem item, String pageId) {
        super();
        this.contentIds = new String[] { item.getId() };
        this.pageId = pageId;
        this.setDone = false;
    }
    
    public ContentUnlikeRequest(String contentId, String pageId) {
        super();
        this.contentIds = new String[] { contentId };
        this.pageId = pageId;
        this.setDone = false;
    }
    
    public ContentUnlikeRequest(String[] contentIds, String pageId) {
        super();
        // Keeps the caller's array rather than copying it, so later edits to that array show up in
        // the request.
        this.contentIds = contentIds;
        this.pageId = pageId;
        this.setDone = false;
    }
}
