/*
 * Listens on an Otto bus for bulk updates and reloads the controller's filters when an update
 * lists the filters collection.
 */
package com.ixvifen.builder;

import com.ixvifen.builder.holder.BulkUpdateHolder;
import com.ixvifen.builder.model.bulk.BulkCollectionsEnum;

class BulkDataObserver {

    final AppController controller;

    BulkDataObserver(final AppController anAppController){
        controller = anAppController;
    }

    @com.squareup.otto.Subscribe
    public void bulkDataChanged(final BulkUpdateHolder holder) {

        // The check and the reload run on the main thread through the controller, whatever thread
        // delivered the event.
        controller.
            postToMainThread(new Runnable() {
                @Override
                public void run() {

                    if (holder.bulkUpdate.updatedCollections.containsKey(BulkCollectionsEnum.filters)) {

                        controller.loadFilters();
                    }
                }
            });
    }

}
