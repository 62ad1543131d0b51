/*
 * Callbacks for feed progress and plain messages; DebugLogger implements them.
 */
package com.ixvifen.builder.log.debug;

public interface FeedStatusListener {
    void updateFeed(String fname, long time);
    void logMessage(String msg);
}
