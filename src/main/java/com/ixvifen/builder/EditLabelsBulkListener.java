/*
 * Listens on the event bus for bulk updates and, while the fragment is attached, posts a label
 * reload to the main thread only when the labels collection changed.
 */
package com.ixvifen.builder;

import com.squareup.otto.Subscribe;
import com.ixvifen.builder.holder.BulkUpdateHolder;
import com.ixvifen.builder.model.bulk.BulkCollectionsEnum;

class EditLabelsBulkListener {
    final EditLabelsFragment owner;

    EditLabelsBulkListener(EditLabelsFragment owner) {
        this.owner = owner;
    }

    @Subscribe
    public void bulkDataChanged(BulkUpdateHolder bulkUpdate) {
        if (owner.isDetached()) return;
        if (bulkUpdate.bulkUpdate.updatedCollections.containsKey(BulkCollectionsEnum.labels)) {
            owner.postToMainThread(new EditLabelsRefreshRunnable(this));
        }
    }
}
