package com.ixvifen.builder.view;

/**
 * Notified by TargetListAdapter after items are added, removed or cleared.
 */
public interface CountListener {
	
	/**
	 * Calls when item count changed from outside
	 * (outside means, remove/add items to adapter)
	 * @param count changed count
	 */
	public void onCountChanged(int count);

}
