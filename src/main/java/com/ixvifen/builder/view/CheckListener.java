package com.ixvifen.builder.view;

import com.ixvifen.builder.model.TargetItemCheck;

/**
 * Receives the item after its checked flag has already been updated.
 */
public interface CheckListener {

	/**
	 * Called when an item was checked or unchecked.
	 * @param check current item
	 */
	public void onItemChecked(TargetItemCheck check);
}
