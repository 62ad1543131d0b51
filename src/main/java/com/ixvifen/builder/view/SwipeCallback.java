package com.ixvifen.builder.view;

import android.support.v7.widget.RecyclerView;

import java.util.List;

public interface SwipeCallback {

    /**
     * NONE makes the item unswipeable. LEFT allows only upward swipes, RIGHT only downward, BOTH
     * either.
     */
    public abstract SwipeDirection getSwipeDirection(int index);

    /**
     * Allow users to handle each of the dismissed views
     *  @param listView        RecyclerView which errupted the event
     *  @param pendingDismissAdapter
     */
    public abstract void onDismiss (RecyclerView listView, List<PendingDismiss> pendingDismissAdapter);
}
