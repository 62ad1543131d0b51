/*
 * Reports a tapped row together with its adapter and position.
 */
package com.ixvifen.builder.view;

import android.view.View;
import android.widget.BaseAdapter;

public interface ItemClickListener {

	public void onItemClick(BaseAdapter adapter, int position, View view);

}
