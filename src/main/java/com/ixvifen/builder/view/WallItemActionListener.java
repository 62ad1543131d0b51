/*
 * Callback set handed by both wall item adapters to their view factory; rendered items report
 * actions such as like, reply, retweet, assign, label, edit and context menus through it, some
 * passing the whole item and some only its id.
 */
package com.ixvifen.builder.view;

import android.view.ContextMenu;

import com.ixvifen.builder.model.SocialNetworkType;
import com.ixvifen.builder.model.WallItem;

public interface WallItemActionListener {

	void onLongClick(WallItem item);
	void toggleLike(WallItem item);
	void showWallitemInDetailFragment(WallItem item);
	void reply(WallItem item);
	void openAssign(String wallItemId);
	void openInternalComments(String wallItemId);
	void openSystemBrowser(WallItem item, SocialNetworkType type);
	void showError(WallItem item);
	void openLabel(WallItem item);
	void onClick(WallItem item);
	void edit(WallItem item);
	void onRefreshAll();
	void retweet(WallItem item);
	void onCreateContextMenu(ContextMenu menu, WallItem item);

}
