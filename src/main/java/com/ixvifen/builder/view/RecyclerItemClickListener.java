/*
 * Callback for a tap on a RecyclerView row, given the adapter, the tapped view and the row's
 * adapter position.
 */
package com.ixvifen.builder.view;

import android.view.View;

public interface RecyclerItemClickListener {
	public void onItemClick(android.support.v7.widget.RecyclerView.Adapter adapter, View view, int position);
}
