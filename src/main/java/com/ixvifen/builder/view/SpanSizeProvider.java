package com.ixvifen.builder.view;

import android.support.v7.widget.RecyclerView;

/**
 * Lets an item state how many of the list's spanCount spans it takes.
 */
public interface SpanSizeProvider {
    /**
     * Returns the span size of the item at the given position.
     */
    public int getSpanSize(int position, int spanCount, RecyclerView list);
}
