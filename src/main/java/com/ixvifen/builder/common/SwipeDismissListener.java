/*
 * Lets one view be swiped sideways to dismiss it: moves drag and fade the view, and on release it
 * either slides off and collapses or animates back. A gesture is tracked only when
 * callback.matches(token) holds on down, since later steps need the VelocityTracker made there.
 * After the collapse, callback.bind(view, token) runs and alpha, translation and height are
 * restored.
 */
package com.ixvifen.builder.common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SwipeDismissListener implements View.OnTouchListener {

	//------------------------------------------------------------------------//
	// private
	//------------------------------------------------------------------------//
	private int viewWidth = 1;
	private int touchSlop;
	private int minFlingVelocity;
	private int maxFlingVelocity;
	private long animDuration;
	private VelocityTracker velocityTracker;
	private float downX;
	private float downY;
	private boolean swiping;
	private int dismissOffset;
	private float translation;

	View view;
	Object token;
	ViewBinder callback;

	//------------------------------------------------------------------------//
	// public
	//------------------------------------------------------------------------//
	public SwipeDismissListener(View view, Object token, ViewBinder callback) {
		ViewConfiguration vc = ViewConfiguration.get(view.getContext());
		touchSlop = vc.getScaledTouchSlop();
		// Scaling by 16 makes only fast flicks count, for example a system minimum of 50 pixels
		// per second becomes 800.
		minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
		maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
		animDuration = view.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
		this.view = view;
		this.token = token;
		this.callback = callback;
	}

	final void animateCollapse() {
		final ViewGroup.LayoutParams lp = view.getLayoutParams();
		final int originalHeight = view.getHeight();
		// Shrinks to 1 pixel rather than 0, and the end listener restores the original height
		// after binding.
		ValueAnimator animator = ValueAnimator.ofInt(originalHeight, 1).setDuration(animDuration);
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				callback.bind(view, token);
				view.setAlpha(1);
				view.setTranslationX(0);
				lp.height = originalHeight;
				view.setLayoutParams(lp);
			}
		});
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				lp.height = (Integer) valueAnimator.getAnimatedValue();
				view.setLayoutParams(lp);
			}
		});
		animator.start();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// offset because the view is translated during swipe
		event.offsetLocation(translation, 0);
		if (viewWidth < 2) {
			viewWidth = view.getWidth();
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN: {
			downX = event.getRawX();
			downY = event.getRawY();
			if (callback.matches(token)) {
				velocityTracker = VelocityTracker.obtain();
				velocityTracker.addMovement(event);
			}
			break;
		}

		case MotionEvent.ACTION_UP: {
			if (velocityTracker != null) {
				float deltaX = event.getRawX() - downX;
				velocityTracker.addMovement(event);
				velocityTracker.computeCurrentVelocity(1000);
				float velocityX = velocityTracker.getXVelocity();
				float absVelocityX = Math.abs(velocityX);
				float absVelocityY = Math.abs(velocityTracker.getYVelocity());
				boolean dismiss = false;
				boolean dismissRight = false;
				// Distance rule: the view must travel more than half its width, for example over
				// 540 pixels when 1080 wide, with viewWidth / 2 using integer division.
				if (Math.abs(deltaX) > viewWidth / 2 && swiping) {
					dismiss = true;
					dismissRight = deltaX > 0;
				} else if (minFlingVelocity <= absVelocityX && absVelocityX <= maxFlingVelocity && absVelocityY < absVelocityX && absVelocityY < absVelocityX && swiping) {
					// A fling dismisses only when its direction agrees with the net drag, so
					// flicking back toward the start leaves the view in place.
					dismiss = (velocityX < 0) == (deltaX < 0);
					dismissRight = velocityTracker.getXVelocity() > 0;
				}
				if (dismiss) {
					view.animate()
							.translationX(dismissRight ? viewWidth : -viewWidth)
							.alpha(0)
							.setDuration(animDuration)
							.setListener(new AnimatorListenerAdapter() {
								@Override
								public void onAnimationEnd(Animator animation) {
									animateCollapse();
								}
							});
				} else if (swiping) {
					view.animate()
							.translationX(0)
							.alpha(1)
							.setDuration(animDuration)
							.setListener(null);
				}
				velocityTracker.recycle();
				velocityTracker = null;
				translation = 0;
				downX = 0;
				downY = 0;
				swiping = false;
			}
			break;
		}

		case MotionEvent.ACTION_MOVE: {
			if (velocityTracker == null) {
				break;
			}

			velocityTracker.addMovement(event);
			float deltaX = event.getRawX() - downX;
			float deltaY = event.getRawY() - downY;
			// A swipe begins once the horizontal move passes touch slop and the vertical move is
			// under half of it, e.g. with slop 24 and deltaX 30, deltaY must stay below 15.
			if (Math.abs(deltaX) > touchSlop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
				swiping = true;
				// Subtracting the slop from the translation keeps the view from jumping by that
				// distance when swiping starts.
				dismissOffset = (deltaX > 0 ? touchSlop : -touchSlop);
				view.getParent().requestDisallowInterceptTouchEvent(true);

				// Cancel the view's own touch handling
				MotionEvent cancelEvent = MotionEvent.obtain(event);
				cancelEvent.setAction(MotionEvent.ACTION_CANCEL |
						event.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
				// ACTION_CANCEL clears any press or pending click the view began for this gesture.
				view.onTouchEvent(cancelEvent);
				cancelEvent.recycle();
			}

			if (swiping) {
				translation = deltaX;
				view.setTranslationX(deltaX - dismissOffset);
				// Alpha falls linearly to 0 at half the width, e.g. with width 1000 a drag of 250
				// gives 1 - 0.5 = 0.5.
				view.setAlpha(Math.max(0f, Math.min(1f, 1f - 2f * Math.abs(deltaX) / viewWidth)));
				return true;
			}
			break;
		}

		case MotionEvent.ACTION_CANCEL: {
			if (velocityTracker == null) {
				break;
			}

			view.animate()
					.translationX(0)
					.alpha(1)
					.setDuration(animDuration)
					.setListener(null);
			velocityTracker.recycle();
			velocityTracker = null;
			translation = 0;
			downX = 0;
			downY = 0;
			swiping = false;
		}
		}
		// Apart from moves during a swipe, events are reported as unconsumed, leaving them to the
		// view's own handling.
		return false;
	}
}
