package com.ixvifen.builder.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that can be locked against swiping and that swallows the
 * IllegalArgumentException which the super class may throw while
 * intercepting touch events.
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private boolean locked = false;

	public boolean isLocked() {
		return locked;
	}

	/**
	 * A locked pager never intercepts, so its children get every touch. An
	 * IllegalArgumentException from the super class counts as not intercepted.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!locked) {
			try {
				return super.onInterceptTouchEvent(ev);
			} catch (IllegalArgumentException e) {
				return false;
			}
		} else {
			return false;
		}

	}

	/**
	 * Super is never called while locked, so no drag can start.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return !locked && super.onTouchEvent(event);
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

}
