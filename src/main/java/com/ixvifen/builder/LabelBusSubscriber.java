/*
 * Reloads a LabelFragment's label list when event-bus posts show that its labels may have changed.
 * bulkDataChanged reacts only when the bulk update lists the labels collection. feedUpdateEvent
 * reacts only when a feed update adds or deletes one of the fragment's content ids, and logs that
 * item's added label ids first. Both methods move to the UI thread through owner.runOnUiThread
 * before calling refreshLabels.
 */
package com.ixvifen.builder;

import com.squareup.otto.Subscribe;
import com.ixvifen.builder.holder.BulkUpdateHolder;
import com.ixvifen.builder.holder.FeedUpdateHolder;
import com.ixvifen.builder.log.LogCategory;
import com.ixvifen.builder.model.bulk.BulkCollectionsEnum;

import java.util.ArrayList;
import java.util.List;

class LabelBusSubscriber {

	final LabelFragment owner;

	LabelBusSubscriber(LabelFragment owner) {
		this.owner = owner;
	}

	@Subscribe
	public void bulkDataChanged(BulkUpdateHolder bulkUpdate) {
		if (bulkUpdate.bulkUpdate.updatedCollections.containsKey(BulkCollectionsEnum.labels)) {
			owner.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					owner.refreshLabels();
				}
			});
		}
	}

	@Subscribe
	public void feedUpdateEvent(final FeedUpdateHolder feedUpdateHolder) {
		owner.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Added and deleted ids both count, so a change to or a removal of any shown item
				// triggers a refresh. A null update or null maps leave this list empty, so nothing
				// refreshes.
				List<String> feedUpdateContentIds = new ArrayList<String>();
				if (feedUpdateHolder.update != null) {
					if (feedUpdateHolder.update.add != null) {
						feedUpdateContentIds.addAll(feedUpdateHolder.update.add.keySet());
					}
					if (feedUpdateHolder.update.delete != null) {
						feedUpdateContentIds.addAll(feedUpdateHolder.update.delete.keySet());
					}
				}
				boolean isForUs = false;
				for (String contentId : owner.contentIds) {
					if(feedUpdateContentIds.contains(contentId)) {
						StringBuilder sb = new StringBuilder();
						sb.append("[");
						// deleted items have no added data to log
						if (feedUpdateHolder.update.add != null && feedUpdateHolder.update.add.get(contentId) != null) {
							for (String labelId : feedUpdateHolder.update.add.get(contentId).ebuilderData.labels) {
								sb.append(labelId).append(", ");
							}
						}
						sb.append("]");
						LogCategory.actions.verbose("Labels in update", sb.toString());
						isForUs = true;
						// One matching content id is enough: after logging the first match the
						// loop stops and a single refresh follows.
						break;
					}
				}
				if (isForUs) {
					owner.refreshLabels();
				}
			}
		});
	}
}
