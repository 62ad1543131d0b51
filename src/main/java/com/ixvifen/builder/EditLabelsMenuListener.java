/*
 * Handles taps on the swipe menu buttons of the label list. Index 0 schedules deleteLabel for that
 * row 200 ms later on the fragment's handler; other indexes are ignored.
 */
package com.ixvifen.builder;

import com.ixvifen.builder.view.swipemenulistview.SwipeMenu;
import com.ixvifen.builder.view.swipemenulistview.SwipeMenuItemClickListener;

class EditLabelsMenuListener implements SwipeMenuItemClickListener {

    final EditLabelsFragment owner;

    EditLabelsMenuListener(EditLabelsFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onMenuItemClick(final int position, SwipeMenu menu,
                                   int index) {
        switch (index) {
            case 0:
                owner.handler.postDelayed(new EditLabelsMenuRunnable(this, position), 200L);
                break;
        }
        return false;
    }
}
