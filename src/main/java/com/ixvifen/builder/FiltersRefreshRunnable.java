/*
 * Notifies the filter adapter of list changes on the main thread, and skips the call while no
 * adapter has been created.
 */
package com.ixvifen.builder;

class FiltersRefreshRunnable implements Runnable {

    final EditSavedFiltersFragment owner;

    FiltersRefreshRunnable(EditSavedFiltersFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.adapter != null) {
            owner.adapter.notifyDataSetChanged();
        }
    }

}
