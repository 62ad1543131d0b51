/*
 * Callback notified with the MyFilter that was selected.
 */
package com.ixvifen.builder;

import com.ixvifen.builder.model.MyFilter;

public interface FilterCallback {

    void onFilterSelected(MyFilter filter);
}
