/*
 * Drawer toggle that reports a right-to-left layout by reading, through ViewCompat, the layout
 * direction of the given activity's window decor view.
 */
package com.ixvifen.builder;

import android.app.Activity;
import android.content.Context;

import com.ixvifen.builder.view.DrawerToggle;

class RtlAwareDrawerToggle extends DrawerToggle {

	private final Activity activity;

	public RtlAwareDrawerToggle(Activity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public boolean isLayoutRtl() {
		// layout direction 1 means right-to-left
		return android.support.v4.view.ViewCompat.getLayoutDirection(activity.getWindow().getDecorView()) == 1;
	}
}
