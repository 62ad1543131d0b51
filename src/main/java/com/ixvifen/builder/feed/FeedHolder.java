package com.ixvifen.builder.feed;

import android.support.v4.app.Fragment;

/**
 * Represents a holder for all objects related to a feed (managers, etc...)
 */
public class FeedHolder extends Section
{

    private FeedManager feedManager = null;

    /**
     * Creates new holder for all feed related data
     *
     * @param name          feed name
     * @param fragmentClass fragment class
     */
    FeedHolder(String name, Class<? extends Fragment> fragmentClass)
    {
        super(name, fragmentClass);
        feedManager = new FeedManager();
    }

    public FeedManager getFeedManager()
    {
        return feedManager;
    }

    public static FeedManager getInstance()
    {
        return FEEDS.getFeedManager();
    }

}
