package com.ixvifen.builder.feed;

import com.d.a.i;
import com.ixvifen.builder.holder.CancelMarker;
import com.ixvifen.builder.holder.NameHolder;
import com.ixvifen.builder.holder.ResetMarker;

/**
 * Passed to eventBus.a in FeedManager.onAppCreated. Each method maps one holder type to one
 * FeedManager call.
 */
class FeedEventHandler
{

    /**
     * Owning feed manager
     */
    final FeedManager feedManager;

    FeedEventHandler(FeedManager fm)
    {
        this.feedManager = fm;
    }

    @i
    public void currentFeedChanged(NameHolder holder){
        this.feedManager.setCurrentFeed(holder.name);
    }

    @i
    public void reconnect(ResetMarker resetMarker){
        feedManager.reloadFeeds();
    }

    @i
    public void socketIOError(CancelMarker cancelMarker){
        feedManager.cancelAllRefreshes();
    }

}
