package com.ixvifen.builder;

import com.d.a.i;
import com.ixvifen.builder.holder.BulkUpdateHolder;

/**
 * Bus subscriber that forwards every bulk update to the main thread. The filters check happens in
 * FiltersUpdateRunnable.
 */
class EditSavedFiltersBulkListener {
    final EditSavedFiltersFragment filtersFragment;

    EditSavedFiltersBulkListener(EditSavedFiltersFragment filtersFragment) {
        this.filtersFragment = filtersFragment;
    }

    @i
    public void bulkDataChanged(BulkUpdateHolder bulkUpdate) {
        filtersFragment.postToMainThread(new FiltersUpdateRunnable(this, bulkUpdate));
    }
}
