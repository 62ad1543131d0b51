/*
 * Describes navigation menu entries, each with a text resource, an icon resource and a target. The
 * target is either a Section to show or an Action to run. The constants are built through the two
 * static factories, and each factory sets only one of the two targets. isStory and isAction
 * therefore tell a caller whether getStory or getAction holds the target. The debug entries all
 * share one default icon.
 */
package com.ixvifen.builder.model;

import com.ixvifen.builder.Action;
import com.ixvifen.builder.DebugAction;
import com.ixvifen.builder.MenuActions;
import com.ixvifen.builder.R;
import com.ixvifen.builder.feed.Section;

public class NavigationItem {

	/**
	 * String resource id for the label, returned by getText.
	 */
	private int textResId;
	private int iconResId;
	/**
	 * Set only by story(). It stays null for action entries, which is what isStory checks.
	 */
	private Section story;
	/**
	 * Set only by action(). It stays null for story entries, which is what isAction checks.
	 */
	private Action action;

	// story
	public static final NavigationItem FEEDS = NavigationItem.story(Section.FEEDS,
			R.string.nav_feeds, R.drawable.ic_navitem_feeds);

	public static final NavigationItem PUBLISHER = NavigationItem.story(Section.PUBLISHER,
			R.string.nav_publisher, R.drawable.ic_navitem_publisher);

	public static final NavigationItem NOTIFICATIONS = NavigationItem.story(Section.NOTIFICATIONS,
			R.string.nav_notifications, R.drawable.ic_navitem_notifications);

	public static final NavigationItem SETTINGS = NavigationItem.story(Section.SETTINGS,
			R.string.nav_settings, R.drawable.ic_navitem_settings);

	public static final NavigationItem LOGOUT = NavigationItem.action(MenuActions.logoutAction,
			R.string.logout, R.drawable.ic_navitem_logout);

	public static final NavigationItem ABOUT = NavigationItem.story(Section.ABOUT, R.string.about,
			R.drawable.ic_navitem_about);

	// Action
	public static final NavigationItem FEEDBACK = NavigationItem.action(MenuActions.feedbackAction,
			R.string.feedback, R.drawable.ic_navitem_feedback);

	// Actions - debug
	public static final NavigationItem DEBUG_CREATE_FEED = NavigationItem.action(DebugAction.createFeeds,
			R.string.nav_debug_create_feeds, R.drawable.ic_navigationitem_default);

	public static final NavigationItem DEBUG_CLOSE_FEED = NavigationItem.action(DebugAction.closeFeed,
			R.string.nav_debug_close_feed, R.drawable.ic_navigationitem_default);

	public static final NavigationItem DEBUG_SHOW_OVERLAY = NavigationItem.action(DebugAction.showOverlay,
			R.string.nav_debug_show_overlay, R.drawable.ic_navigationitem_default);

	public static final NavigationItem DEBUG_REFRESH_BULK = NavigationItem.action(DebugAction.refreshBulkData,
			R.string.nav_debug_refresh_bulk, R.drawable.ic_navigationitem_default);

	public static final NavigationItem DEBUG_CREATE_PHOTO = NavigationItem.action(DebugAction.createPhoto,
			R.string.nav_debug_create_photo, R.drawable.ic_navigationitem_default);

	public static final NavigationItem DEBUG_CREATE_VIDEO = NavigationItem.action(DebugAction.createVideo,
			R.string.nav_debug_create_video, R.drawable.ic_navigationitem_default);

	public Action getAction() {
		return this.action;
	}

	public int getIcon() {
		return this.iconResId;
	}

	public Section getStory() {
		return this.story;
	}

	public int getText() {
		return this.textResId;
	}

	public boolean isAction() {
		return this.action != null;
	}

	public boolean isStory() {
		return this.story != null;
	}


	/**
	 * Builds an entry that runs an action and leaves story null. A null action would give an entry
	 * that is neither an action nor a story.
	 */
	public static NavigationItem action(Action action, int text, int icon) {
		NavigationItem result = new NavigationItem();
		result.textResId = text;
		result.iconResId = icon;
		result.action = action;
		return result;
	}

	/**
	 * Builds an entry that shows a section and leaves action null.
	 */
	public static NavigationItem story(Section story, int text, int icon) {
		NavigationItem result = new NavigationItem();
		result.story = story;
		result.textResId = text;
		result.iconResId = icon;
		return result;
	}
}
