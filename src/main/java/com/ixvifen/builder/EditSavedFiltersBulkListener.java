/*
 * Forwards every bulk update from the event bus to the main thread as a FiltersUpdateRunnable,
 * which then checks whether the filters collection changed.
 */
package com.ixvifen.builder;

import com.squareup.otto.Subscribe;
import com.ixvifen.builder.holder.BulkUpdateHolder;

class EditSavedFiltersBulkListener {
    final EditSavedFiltersFragment filtersFragment;

    EditSavedFiltersBulkListener(EditSavedFiltersFragment filtersFragment) {
        this.filtersFragment = filtersFragment;
    }

    @Subscribe
    public void bulkDataChanged(BulkUpdateHolder bulkUpdate) {
        filtersFragment.postToMainThread(new FiltersUpdateRunnable(this, bulkUpdate));
    }
}
