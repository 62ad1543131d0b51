/*
 * A LinearLayout whose child drawing survives a StackOverflowError. When one happens, that frame
 * is dropped and a redraw is requested 10 ms later through the view's handler.
 */
package com.ixvifen.builder.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SafeLinearLayout extends LinearLayout {
	public SafeLinearLayout(Context context) {
		super(context);
	}

	public SafeLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SafeLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public SafeLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		try {
			super.dispatchDraw(canvas);
		} catch (StackOverflowError e) {
			// Invalidating from a posted runnable lets the failed draw pass unwind before another
			// one is scheduled.
			this.getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					invalidate();
				}
			}, 10);
		}
	}
}
