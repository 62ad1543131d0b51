package com.ixvifen.builder.view.swipemenulistview;

/**
 * Called when a button of an open swipe menu is tapped. position is the list position of the row
 * and index the button's place in the menu. Returning false closes the menu.
 */
public interface SwipeMenuItemClickListener {

    boolean onMenuItemClick(int position, SwipeMenu menu, int index);
}
