package com.ixvifen.builder.view.swipemenulistview;

/**
 * Fills the swipe menu of a row when the row is first shown.
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
