/*
 * Records one dismissed row (adapter position, view, direction) so SwipeDismissTouchListener can
 * batch and sort dismissals before reporting them.
 */
package com.ixvifen.builder.view;

import android.view.View;

public class PendingDismiss implements Comparable {
    final SwipeDismissTouchListener owner;
    public int position;
    public View view;
    public SwipeDirection direction;

    public PendingDismiss(SwipeDismissTouchListener owner, int position, View view, SwipeDirection direction) {
        this.owner = owner;
        this.position = position;
        this.view = view;
        this.direction = direction;
    }

    public int compareByPosition(PendingDismiss comparePosition) {
        // The reversed subtraction sorts higher positions first: entries at positions 2 and 5 end
        // up in the order 5, 2.
        return comparePosition.position - position;
    }

    @Override
    public int compareTo(Object another) {
        return compareByPosition((PendingDismiss)another);
    }
}
