/*
 * Draws the theme's list divider after each visible RecyclerView child and reserves room for it.
 * getItemOffsets adds the divider's intrinsic height below each item for a vertical list, or its
 * intrinsic width to the right for a horizontal list, and onDraw paints the drawable into that
 * gap. The constructor routes orientation through setOrientation, so the field only ever holds 0
 * or 1.
 */
package com.ixvifen.builder.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends android.support.v7.widget.RecyclerView.ItemDecoration {

    /**
     * The single attribute requested from the theme, so the drawable is read back at index 0.
     */
    private static final int[] attrs = new int[]{
            android.R.attr.listDivider
    };

    private Drawable divider;
    private int orientation;

    public DividerItemDecoration(Context context, int orientation) {
        // Looks up android:listDivider in the context's theme. The TypedArray is recycled straight
        // after the drawable is taken out of it.
        final TypedArray styledAttributes = context.obtainStyledAttributes(attrs);
        divider = styledAttributes.getDrawable(0);
        styledAttributes.recycle();
        setOrientation(orientation);
    }

    /**
     * @param orientation 0 for a horizontal list, 1 for a vertical list
     */
    public void setOrientation(int orientation) {
        // Only 0 (horizontal) and 1 (vertical) are accepted. Any other value throws before the
        // field changes, so the previous orientation is kept.
        if (orientation != 0 && orientation != 1) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        // Any orientation other than 1 is drawn as horizontal, which with the validation above
        // means exactly 0.
        if (orientation == 1) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        // The space goes below each item in a vertical list and to its right in a horizontal list.
        // For example, a divider 2px high adds 2px under every row.
        if (orientation == 1) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    /**
     * Each divider spans the parent's width minus its left and right padding and is one divider
     * height tall.
     */
    public void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final android.support.v7.widget.RecyclerView.LayoutParams params = (android.support.v7.widget.RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider starts past the child's bottom margin, and adding translationY keeps it
            // moving with a child that is being animated.
            final int top = child.getBottom() + params.bottomMargin +
                    Math.round(android.support.v4.view.ViewCompat.getTranslationY(child));
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    /**
     * Each divider spans the parent's height minus its top and bottom padding and is one divider
     * width wide.
     */
    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final android.support.v7.widget.RecyclerView.LayoutParams params = (android.support.v7.widget.RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider starts past the child's right margin, and adding translationX keeps it
            // moving with a translated child.
            final int left = child.getRight() + params.rightMargin +
                    Math.round(android.support.v4.view.ViewCompat.getTranslationX(child));
            final int right = left + divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

}
