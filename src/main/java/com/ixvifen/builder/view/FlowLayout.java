/*
 * Arranges the visible children in rows, wrapping to a new row when the next child would pass the
 * right edge. onMeasure measures each child against the content width and adds up the row heights
 * to choose its own size. onLayout then repeats the same wrapping walk to place each child at its
 * measured size. The gaps between children come from each child's SizedLayoutParams. A row's
 * height is taken from the last child placed in it plus that child's vertical spacing, not from
 * the tallest child in the row.
 */
package com.ixvifen.builder.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays children out left to right, wrapping to a new row when the current row is full.
 */
public class FlowLayout extends ViewGroup {

	public FlowLayout(Context context) {
		super(context);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		return p instanceof SizedLayoutParams;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new SizedLayoutParams(1, 1);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int width = r - l;

		int x = getPaddingLeft();
		int y = getPaddingTop();

		final int count = getChildCount();

		int h = 0;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				int chWidth = child.getMeasuredWidth();
				int chHeight = child.getMeasuredHeight();

				SizedLayoutParams lp = (SizedLayoutParams) child.getLayoutParams();
				// Wrap test: with width 300, x at 250 and a child 80 wide, 250 + 80 = 330 > 300,
				// so x returns to the left padding and y moves down by the previous row's h.
				if (x + chWidth > width) {
					x = getPaddingLeft();
					y += h;
				}

				// h is overwritten for every child, so the next wrap moves down by the height of
				// the last child in the row.
				h = child.getMeasuredHeight() + lp.verticalSpacing;

				child.layout(x, y, x + chWidth, y + chHeight);

				x += chWidth + lp.horizontalSpacing;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Wrapping needs a bound on the width, so the assert states that an UNSPECIFIED width mode
		// is not expected.
		assert MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;

		final int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		final int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

		int x = getPaddingLeft();
		int y = getPaddingTop();

		final int count = getChildCount();
		int h = 0;

		int metaHeightSpec = 0;

		// Children get the container's height mode with its content height, and any other mode
		// leaves them unbounded.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
			metaHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
		} else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			metaHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		} else {
			metaHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}

		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				SizedLayoutParams lp = (SizedLayoutParams) child.getLayoutParams();

				// Each child may be at most the content width wide, so a single child never needs
				// more than one row.
				final int metaWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
				child.measure(metaWidthSpec, metaHeightSpec);
				int chWidth = child.getMeasuredWidth();

				if (x + chWidth > width) {
					x = getPaddingLeft();
					y += h;
				}

				x += chWidth + lp.horizontalSpacing;

				h = child.getMeasuredHeight() + lp.verticalSpacing;
			}
		}

		int useWidth = width;

		int useHeight = 0;
		// An unspecified height uses the total of the rows, y + h, where y already includes the
		// top padding. AT_MOST uses that total only while it is below the limit: with a limit of
		// 500 and rows totalling 320, the result is 320. EXACTLY, or content that reaches the
		// limit, uses the full available height.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			useHeight = y + h;
		} else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST && (y + h) < height) {
			useHeight = y + h;
		} else {
			useHeight = height;
		}

		setMeasuredDimension(useWidth, useHeight);
	}

}
