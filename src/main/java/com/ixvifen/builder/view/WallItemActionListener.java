package com.ixvifen.builder.view;

import com.ixvifen.builder.model.SocialNetworkType;
import com.ixvifen.builder.model.WallItem;

/**
 * Receives user actions on wall items; instances are handed to WallItemViewFactory.
 */
public interface WallItemActionListener {

	void onItemEdit(WallItem item);
	void onItemHide(WallItem item);
	void onItemDelete(WallItem item);
	void onItemReport(WallItem item);
	void onFeedSelected(String feedId);
	void onFeedOpen(String feedId);
	void onItemOpenOnNetwork(WallItem item, SocialNetworkType type);
	void onItemOpen(WallItem item);
	void onItemLike(WallItem item);
	void onItemComment(WallItem item);
	void onItemPublish(WallItem item);
	void onRefreshAll();

}
