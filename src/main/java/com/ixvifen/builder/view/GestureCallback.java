package com.ixvifen.builder.view;

import android.view.MotionEvent;

/**
 * Receives gestures forwarded by GestureDelegate.
 */
public interface GestureCallback {
	/**
	 * @return true if the down event is handled
	 */
	public boolean onDownEvent(MotionEvent event);
	void onLongPressEvent(MotionEvent e);
}
