/*
 * Defines the fixed set of app sections, each a display name plus a fragment class that is made by
 * reflection. The order of the static list gives each section its index, so drawer positions and
 * saved indices map to sections through toIndex and fromIndex.
 */
package com.ixvifen.builder.feed;

import android.support.v4.app.Fragment;

import com.ixvifen.builder.AboutFragment;
import com.ixvifen.builder.FeedPagerFragment;
import com.ixvifen.builder.PublisherPostFragment;
import com.ixvifen.builder.SettingsFragment;

import java.util.Arrays;
import java.util.List;

/**
 * A top-level part of the app that the drawer opens, with the fragment that shows it.
 */
public class Section
{
    /**
     * Kept as a FeedHolder so that FeedCacheHolder can reach its feed manager.
     */
    public static final FeedHolder FEEDS = new FeedHolder("Feeds", FeedPagerFragment.class);
    public static final Section PUBLISHER = new Section("Publisher", PublisherPostFragment.class);
    /**
     * No screen of its own yet: it opens an empty page.
     */
    public static final Section NOTIFICATIONS = new Section("Notifications", Fragment.class);
    public static final Section SETTINGS = new Section("Settings", SettingsFragment.class);
    public static final Section ABOUT = new Section("About", AboutFragment.class);

    /**
     * The order sets the indices: FEEDS is 0 and SETTINGS is 3, so reordering changes what a
     * stored index opens.
     */
    private static final List<Section> sections = Arrays.asList(FEEDS, PUBLISHER, NOTIFICATIONS, SETTINGS, ABOUT);

    private final String name;
    private final Class<? extends Fragment> fragmentClass;

    protected Section(String name, Class<? extends Fragment> fragmentClass)
    {
        this.name = name;
        this.fragmentClass = fragmentClass;
    }

    public String getName()
    {
        return name;
    }

    public Fragment createFragment()
    {
        try
        {
            // Each call builds a new fragment, so the class needs an accessible no-argument
            // constructor; any failure is rethrown unchecked.
            return fragmentClass.newInstance();
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }

    /**
     * -1 for no section.
     */
    public static int toIndex(Section section)
    {
        return sections.indexOf(section);
    }

    public static Section fromIndex(int index)
    {
        // Out-of-range indices, such as 5 or -1, give null.
        return index < 0 || index >= sections.size() ? null : sections.get(index);
    }

    /**
     * The feed manager, by the names the screens use for it.
     */
    public static class FeedCacheHolder
    {
        public static final FeedHolder INSTANCE = FEEDS;

        /**
         * Both accessors return the same manager, the one held by FEEDS.
         */
        public static FeedManager getInstance()
        {
            return FEEDS.getFeedManager();
        }

        public static FeedManager getFeedManager()
        {
            return FEEDS.getFeedManager();
        }
    }
}
