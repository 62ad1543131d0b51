package com.ixvifen.builder;

import com.ixvifen.builder.view.NavigationHelper;

/**
 * Opening the publisher from the drawer: a new post starts from an empty editor, which the
 * section's fragment shows, so nothing has to be prepared here.
 */
public class PublisherNavigation {

	public static void open(NavigationHelper helper) {
	}
}
