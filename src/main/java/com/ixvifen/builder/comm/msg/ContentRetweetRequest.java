/*
 * Retweet request that pairs content ids with target page ids; each constructor wraps whichever
 * side is single in a one-element array. No constructor sets scheduledPublishTime or
 * publishTimezone, so both stay null unless assigned later.
 */
package com.ixvifen.builder.comm.msg;

import com.ixvifen.builder.model.WallItem;

public class ContentRetweetRequest extends Request {
    
    public String[] contentIds;
    
    public String[] pageIds;
    
    public String scheduledPublishTime;
    
    public String publishTimezone;
    
    // Constructors

    public ContentRetweetRequest(WallItem item, String pageId) {
        super();
        // Reads only item.getId(), so item must be non-null.
        this.contentIds = new String[] { item.getId() };
        this.pageIds = new String[] { pageId };
    }

    public ContentRetweetRequest(WallItem item, String[] pageIds) {
        super();
        this.contentIds = new String[] { item.getId() };
        this.pageIds = pageIds;
    }
    
    public ContentRetweetRequest(String[] contentIds, String pageId) {
        super();
        this.contentIds = contentIds;
        this.pageIds = new String[] { pageId };
    }

}
