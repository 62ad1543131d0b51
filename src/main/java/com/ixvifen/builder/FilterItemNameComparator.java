/*
 * Orders filter rows by filterName ignoring case, so "alpha" sorts before "Beta"; a null name in
 * either row makes compareToIgnoreCase throw NullPointerException.
 */
package com.ixvifen.builder;

import com.ixvifen.builder.model.Item;
import com.ixvifen.builder.model.MyFilter;

import java.util.Comparator;

class FilterItemNameComparator implements Comparator<Item<MyFilter>> {
    final EditSavedFiltersFragment filtersFragment;

    FilterItemNameComparator(EditSavedFiltersFragment filtersFragment) {
        this.filtersFragment = filtersFragment;
    }

    @Override
    public int compare(Item<MyFilter> src, Item<MyFilter> dst) {
        return src.data.filterName.compareToIgnoreCase(dst.data.filterName);
    }
}
