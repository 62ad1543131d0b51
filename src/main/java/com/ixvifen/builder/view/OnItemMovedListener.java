package com.ixvifen.builder.view;

/**
 * Told when a dragged row is dropped on another row.
 */
public interface OnItemMovedListener {

    void onItemMoved(int from, int to);
}
