/*
 * Bus listener for LikeFragment that reloads its rows when the relevant data changes. It reacts to
 * a bulk update only if the pages collection changed. It reacts to a feed update only if the
 * fragment's contentId was added or deleted. Reloads are posted to the UI thread.
 */
package com.ixvifen.builder;

import com.squareup.otto.Subscribe;
import com.ixvifen.builder.holder.BulkUpdateHolder;
import com.ixvifen.builder.holder.FeedUpdateHolder;
import com.ixvifen.builder.model.bulk.BulkCollectionsEnum;

import java.util.ArrayList;
import java.util.List;

class PagesEventSubscriber {
	final LikeFragment likeFragment;

	PagesEventSubscriber(LikeFragment fragment) {
		likeFragment = fragment;
	}

	@Subscribe
	public void bulkDataChanged(BulkUpdateHolder bulkUpdate) {
		// Ignores bulk updates that leave the pages collection unchanged.
		if (bulkUpdate.bulkUpdate.updatedCollections.containsKey(BulkCollectionsEnum.pages)) {
			Runnable action = new Runnable() {

				@Override
				public void run() {
					likeFragment.loadItems();
				}
			};
			likeFragment.runOnUiThread(action);
		}
	}

	@Subscribe
	public void feedUpdateEvent(final FeedUpdateHolder feedUpdate) {
		Runnable action = new Runnable() {

			@Override
			public void run() {
				// Gathers the added and deleted ids, allowing either map or the whole update to be
				// null. Example: add {x}, delete {y} with contentId y gives a reload.
				List<String> ids = new ArrayList<String>();
				if (feedUpdate.update != null) {
					if (feedUpdate.update.add != null) {
						ids.addAll(feedUpdate.update.add.keySet());
					}
					if (feedUpdate.update.delete != null) {
						ids.addAll(feedUpdate.update.delete.keySet());
					}
				}
				if (ids.contains(likeFragment.contentId)) {
					likeFragment.loadItems();
				}
			}
		};
		likeFragment.runOnUiThread(action);
	}

}
