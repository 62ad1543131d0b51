/*
 * Receives the new target position from CenterSnapLayoutManager.smoothScrollToPosition whenever it
 * differs from the previous target.
 */
package com.ixvifen.builder.view;

public interface PositionListener {
	public void onPositionChanged(int newPosition);
}
