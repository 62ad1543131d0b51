/*
 * Click listener that asks its MediaAdapter to remove the item at the position fixed when the
 * listener was made.
 */
package com.ixvifen.builder.view;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	
	final MediaAdapter outer;
	final int position;

	CloseClickListener(MediaAdapter pOuter, int pPosition) {
		outer = pOuter;
		position = pPosition;
	}

	@Override
	public void onClick(View v) {
		outer.removeItem(position);
		
	}
}
