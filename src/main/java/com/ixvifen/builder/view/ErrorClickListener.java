/*
 * Click listener that passes the position fixed at creation to the MediaAdapter's listener as a
 * retry request.
 */
package com.ixvifen.builder.view;

import android.view.View;

class ErrorClickListener implements View.OnClickListener {
	final MediaAdapter outer;
	final int position;

	ErrorClickListener(MediaAdapter pOuter, int pPosition) {
		outer = pOuter;
		position = pPosition;
	}

	@Override
	public void onClick(View v) {
		outer.listener.onRetryItem(position);
	}
}
