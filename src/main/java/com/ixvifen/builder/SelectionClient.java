package com.ixvifen.builder;

/**
 * A Callback that also hears when the filter of a feed is switched on or off.
 */
public interface SelectionClient extends Callback {

    void onFilterChanged(boolean filterOn, String name, String feedId);

}
