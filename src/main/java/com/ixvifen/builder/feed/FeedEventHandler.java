/*
 * Forwards three event-bus messages to the owning FeedManager, which registers this handler on the
 * bus in onAppCreated. A feed name becomes the current feed, a reset marker reloads the feeds, and
 * a cancel marker ends pending refreshes as failed.
 */
package com.ixvifen.builder.feed;

import com.squareup.otto.Subscribe;
import com.ixvifen.builder.holder.CancelMarker;
import com.ixvifen.builder.holder.NameHolder;
import com.ixvifen.builder.holder.ResetMarker;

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

    @Subscribe
    public void currentFeedChanged(NameHolder holder){
        this.feedManager.setCurrentFeed(holder.name);
    }

    @Subscribe
    public void reconnect(ResetMarker resetMarker){
        feedManager.reloadFeeds();
    }

    @Subscribe
    public void socketIOError(CancelMarker cancelMarker){
        feedManager.cancelAllRefreshes();
    }

}
