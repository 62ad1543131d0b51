/*
 * Holds the feed updates returned by the server and summarises them for logging.
 */
package com.ixvifen.builder.comm.msg;

import com.ixvifen.builder.model.FeedUpdate;

public class FeedResponse extends Response {
    public FeedUpdate.FeedMap data;

    @Override
    public String getNormalShortString() {
        // For each feed, writes id:[...] with whichever totals are set plus the number of added
        // items. For example, totalDown=3, totalUp=2 and five additions give
        // "f1:[totalDown=3,totalUp=2,add(5)]".
        StringBuilder detail = new StringBuilder();
        for (FeedUpdate feed : data.values()) {
            if (detail.length() > 0) {
                detail.append(',');
            }
            detail.append(feed.getFeedId()).append(":[");
            if (feed.totalDown != null) {
                detail.append("totalDown=").append(feed.totalDown);
            }
            if (feed.totalUp != null) {
                // Adds the comma only when totalDown was written before it.
                detail.append(feed.totalDown != null ? "," : "").append("totalUp=").append(feed.totalUp);
            }
            if (feed.add != null) {
                detail.append(",add(").append(feed.add.size()).append(')');
            }
            detail.append("]");
        }
        return detail.toString();
    }
}
