package com.ixvifen.builder;

import com.ixvifen.builder.model.NavigationItem;

/**
 * Callbacks interface that all activities using this fragment must implement.
 */
public interface NavigationDrawerCallbacks {
	/**
	 * Called when an item in the navigation drawer is selected.
	 */
	void onNavigationItemSelected(NavigationItem item);
}
