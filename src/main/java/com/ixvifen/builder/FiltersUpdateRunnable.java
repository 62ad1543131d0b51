/*
 * Runs on the main thread for each bulk update and reloads the saved filter rows only when the
 * filters collection is among the updated ones.
 */
package com.ixvifen.builder;

import com.ixvifen.builder.holder.BulkUpdateHolder;
import com.ixvifen.builder.model.bulk.BulkCollectionsEnum;

class FiltersUpdateRunnable implements Runnable {
    final EditSavedFiltersBulkListener owner;
    final BulkUpdateHolder bulkUpdate;

    FiltersUpdateRunnable(EditSavedFiltersBulkListener owner, BulkUpdateHolder bulkUpdate) {
        this.owner = owner;
        this.bulkUpdate = bulkUpdate;
    }

    @Override
    public void run() {
        owner.filtersFragment.getLogger().log("got update in editsavefiltersfragment");
        // If only other collections changed, the list is left untouched and only the first log
        // line is written.
        if (bulkUpdate.bulkUpdate.updatedCollections.containsKey(BulkCollectionsEnum.filters)) {
            owner.filtersFragment.getLogger().log("updating filter list in editsavedfiltersfragment.");
            owner.filtersFragment.reloadFilters();
        }
    }
}
