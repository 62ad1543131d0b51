/*
 * Passes a GestureDetector's down and long-press events on to a GestureCallback. The callback's
 * onDownEvent result becomes the detector's answer for the down event.
 */
package com.ixvifen.builder.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class GestureDelegate extends GestureDetector.SimpleOnGestureListener {
	private GestureCallback delegate;

	public GestureDelegate(GestureCallback callback) {
		delegate = callback;
	}

	@Override
	public boolean onDown(MotionEvent event) {
		return delegate.onDownEvent(event);
	}

	@Override
	public void onLongPress(MotionEvent e) {
		delegate.onLongPressEvent(e);
	}
}
