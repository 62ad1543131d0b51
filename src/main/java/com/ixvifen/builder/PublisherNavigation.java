package com.ixvifen.builder;

import com.ixvifen.builder.view.NavigationHelper;

/**
 * Opening the publisher from the drawer: a new post starts from an empty editor, which the
 * section's fragment shows, and from the default targeting, which the targeting chooser keeps in
 * the preferences between posts.
 */
public class PublisherNavigation {

	public static void open(NavigationHelper helper) {
		PublisherTargetingFragment.resetPreferences(helper);
	}
}
