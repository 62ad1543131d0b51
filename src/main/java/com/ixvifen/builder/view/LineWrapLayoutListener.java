/*
 * One-shot global-layout listener that sets a LinearLayout row to vertical when its TextView needs
 * more than one line, then unregisters itself. MessageAdapter resets the row to horizontal and
 * registers a new listener on each bind.
 */
package com.ixvifen.builder.view;

import android.os.Build;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

class LineWrapLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final MessageAdapter outer;
	final LinearLayout layout;
	final TextView textView;

	LineWrapLayoutListener(MessageAdapter adapter, LinearLayout pLayout, TextView pTextView) {
		outer = adapter;
		layout = pLayout;
		textView = pTextView;
	}

	@Override
	public void onGlobalLayout() {
		// keep the row horizontal only while the text fits on one line
		if (layout != null && textView != null) {
			int lines = textView.getLineCount();
			// The row stays horizontal only if it is already horizontal and the text has one line;
			// two lines, or a row that is already vertical, gives vertical.
			if (lines == 1 && layout.getOrientation() == LinearLayout.HORIZONTAL) {
				layout.setOrientation(LinearLayout.HORIZONTAL);
			} else {
				layout.setOrientation(LinearLayout.VERTICAL);
			}
		}

		// Removing the listener after its first call makes the check run once per bind. API levels
		// below 16 only offer the older removeGlobalOnLayoutListener name.
		if (Build.VERSION.SDK_INT < 16) {
			textView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		} else {
			textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		}
	}
}
