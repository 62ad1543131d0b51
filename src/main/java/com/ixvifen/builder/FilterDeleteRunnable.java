/*
 * Looks up the filter row at the stored position in filterItems when the delayed swipe action
 * runs, and deletes it.
 */
package com.ixvifen.builder;

class FilterDeleteRunnable implements Runnable {
    final FilterMenuListener owner;
    final int position;

    FilterDeleteRunnable(FilterMenuListener owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void run() {
        owner.owner.deleteFilter(owner.owner.filterItems.get(position));
    }
}
