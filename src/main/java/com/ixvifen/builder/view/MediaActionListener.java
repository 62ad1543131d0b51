/*
 * Callbacks that MediaAdapter's row controls use to ask the host to remove or retry the item at a
 * position.
 */
package com.ixvifen.builder.view;

public interface MediaActionListener {
	void onRemoveItem(int position);
	void onRetryItem(int position);
}
