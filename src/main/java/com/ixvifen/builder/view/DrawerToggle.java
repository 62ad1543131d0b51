package com.ixvifen.builder.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;

/**
 * The drawer's menu icon; subclasses tell whether the layout runs right to left, and the arrow
 * then points the other way.
 */
public abstract class DrawerToggle extends DrawerArrowDrawable {

	public DrawerToggle(Context context) {
		super(context);
	}

	public abstract boolean isLayoutRtl();

	@Override
	public void draw(Canvas canvas) {
		setDirection(isLayoutRtl() ? ARROW_DIRECTION_RIGHT : ARROW_DIRECTION_LEFT);
		super.draw(canvas);
	}
}
