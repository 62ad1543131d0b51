/*
 * Callback that receives the AddItemsView and the child View that was clicked.
 */
package com.ixvifen.builder.view;

import android.view.View;

public interface AddItemsListener {

	public void onItemClick(AddItemsView view, View v);

}
