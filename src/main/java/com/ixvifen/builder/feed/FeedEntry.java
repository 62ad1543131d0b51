package com.ixvifen.builder.feed;

import com.ixvifen.builder.model.FeedType;

/**
 * DTO for GSON
 */
class FeedEntry
{
    /**
     * Feed name
     */
    String feedName;

    /**
     * Feed type
     */
    FeedType feedType;

    /**
     * Owning feed manager
     */
    final transient FeedManager feedManager;

    /**
     * addDefaultFeeds reads only feedName and feedType, and skips entries missing either.
     */
    FeedEntry(FeedManager fm)
    {
        this.feedManager = fm;
    }

}
