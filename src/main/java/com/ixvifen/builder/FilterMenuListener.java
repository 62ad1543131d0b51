/*
 * Handles taps on the swipe menu buttons of the saved filter list. Index 0 posts a
 * FilterDeleteRunnable for that position on the fragment's handler 200 ms later; other indexes do
 * nothing.
 */
package com.ixvifen.builder;

import com.ixvifen.builder.view.swipemenulistview.SwipeMenu;
import com.ixvifen.builder.view.swipemenulistview.SwipeMenuItemClickListener;

class FilterMenuListener implements SwipeMenuItemClickListener {

    final EditSavedFiltersFragment owner;

    FilterMenuListener(EditSavedFiltersFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onMenuItemClick(final int position, SwipeMenu menu,
                                   int index) {
        switch (index) {
            case 0:
                owner.handler.postDelayed(new FilterDeleteRunnable(this, position), 200L);
                break;
        }
        return false;
    }
}
