package com.ixvifen.builder.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ContextMenu;
import android.view.MenuItem;

import com.ixvifen.builder.R;
import com.ixvifen.builder.model.ActionType;
import com.ixvifen.builder.model.Status;
import com.ixvifen.builder.model.WallItem;

/**
 * The context menu of one wall item, opened from its status icon or its menu icon: the resolve
 * statuses, then the item actions, each only when the item allows it. A choice is sent to the
 * server at once; the change comes back as a feed update.
 */
public class WallItemContextMenu {

	public static void create(final Activity activity, final NavigationHelper navigation, ContextMenu menu, final WallItem item) {
		// as on the status icon, an item without an action list may have its status resolved
		boolean resolvable = item.getEbuilderData().actions == null || item.isActionEnabled(ActionType.RESOLVE_STATUS);
		if (resolvable) {
			activity.getMenuInflater().inflate(R.menu.wallitem_status, menu);
		}
		activity.getMenuInflater().inflate(R.menu.wallitem_actions, menu);
		menu.findItem(R.id.action_status_none).setVisible(resolvable);
		menu.findItem(R.id.action_wallitem_delete).setVisible(item.isActionEnabled(ActionType.CONTENT_DELETE));
		menu.findItem(R.id.action_wallitem_archive).setVisible(item.isActionEnabled(ActionType.MARK_AS_ARCHIVE));
		menu.findItem(R.id.action_wallitem_ban).setVisible(item.isActionEnabled(ActionType.BAN_USER));
		menu.findItem(R.id.action_wallitem_open_on_network).setVisible(item.isActionEnabled(ActionType.OPEN_ON_NETWORK)
				&& item.getSocialNetworkLink() != null && item.getSocialNetworkLink().length() >= 1);
		menu.findItem(R.id.action_wallitem_mark_viewed).setVisible(item.isActionEnabled(ActionType.MARK_VIEWED));
		menu.findItem(R.id.action_wallitem_publish_now).setVisible(item.isActionEnabled(ActionType.PUBLISH_NOW));
		menu.findItem(R.id.action_wallitem_approve).setVisible(item.isActionEnabled(ActionType.APPROVE));

		MenuItem.OnMenuItemClickListener listener = new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem menuItem) {
				switch (menuItem.getItemId()) {
				case R.id.action_status_in_process:
					item.setStatus(navigation, Status.in_process);
					break;
				case R.id.action_status_done:
					item.setStatus(navigation, Status.done);
					break;
				case R.id.action_status_not_to_be_done:
					item.setStatus(navigation, Status.not_to_be_done);
					break;
				case R.id.action_status_none:
					item.setStatus(navigation, Status.none);
					break;
				case R.id.action_wallitem_delete:
					item.delete(navigation);
					break;
				case R.id.action_wallitem_archive:
					item.archive(navigation);
					break;
				case R.id.action_wallitem_ban:
					item.ban(navigation);
					break;
				case R.id.action_wallitem_open_on_network:
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getSocialNetworkLink())));
					break;
				case R.id.action_wallitem_mark_viewed:
					item.markViewed(navigation);
					break;
				case R.id.action_wallitem_publish_now:
					item.publishNow(navigation);
					break;
				case R.id.action_wallitem_approve:
					item.approve(navigation);
					break;
				}
				return true;
			}
		};
		for (int i = 0; i < menu.size(); i++) {
			menu.getItem(i).setOnMenuItemClickListener(listener);
		}
	}
}
