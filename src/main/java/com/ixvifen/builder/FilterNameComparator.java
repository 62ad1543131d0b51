/*
 * Orders MyFilter objects by filterName, ignoring case. The raw compare casts both arguments, so
 * any other type in the sorted list throws ClassCastException.
 */
package com.ixvifen.builder;

import com.ixvifen.builder.model.MyFilter;

import java.util.Comparator;

/**
 * Comparator used to sort list of filters by their names.
 */
class FilterNameComparator implements Comparator {

    final AppController controller;

    FilterNameComparator(final AppController anAppController) {

        controller = anAppController;
    }

    /* (not-Javadoc)
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    @Override
    public int compare(final Object anObject, final Object anotherObject) {

        return compareByName((MyFilter) anObject, (MyFilter) anotherObject);
    }

    public int compareByName(final MyFilter anObject, final MyFilter anotherObject) {

        // filterName must be non-null. Example: "alpha" against "Beta" gives a negative result, so
        // alpha sorts first.
        return anObject.filterName.
            compareToIgnoreCase(anotherObject.filterName);
    }
}
