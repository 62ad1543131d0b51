/*
 * Draws a row of page dots. setLenght sets the dot count and resizes the new-content marks, and
 * setPosition picks the highlighted dot. onMeasure and onDraw share the dot size and spacing from
 * resources, so the drawing fits the measured width.
 */
package com.ixvifen.builder.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ixvifen.builder.R;

/**
 * One dot per page, the dot of the current page highlighted. A page can be marked as having new
 * content, which gives its dot another colour.
 */
public class DotsIndicator extends View {

    private int lenght = 0;
    private int position = 0;
    private boolean[] newPositions = new boolean[0];

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int dotSize;
    private final int dotSpacing;

    public DotsIndicator(Context context) {
        this(context, null);
    }

    public DotsIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotSize = getResources().getDimensionPixelSize(R.dimen.dots_indicator_dot_size);
        dotSpacing = getResources().getDimensionPixelSize(R.dimen.dots_indicator_dot_spacing);
    }

    public void setLenght(int lenght) {
        boolean[] marks = new boolean[lenght];
        // Marks of pages still in range survive: going from 5 pages with page 3 marked down to 2
        // pages keeps the marks of pages 0 and 1 only.
        System.arraycopy(newPositions, 0, marks, 0, Math.min(lenght, newPositions.length));
        this.newPositions = marks;
        this.lenght = lenght;
        // The width depends on the dot count, so a new measure is needed, not just a redraw.
        requestLayout();
        invalidate();
    }

    public int getLenght() {
        return lenght;
    }

    public void setPosition(int position) {
        this.position = position;
        invalidate();
    }

    /**
     * Marks (or unmarks) the page at index as having new content.
     */
    public void setNewPosition(int index, boolean isNew) {
        if (index >= 0 && index < lenght) {
            newPositions[index] = isNew;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Three 10 px dots with 5 px spacing need 30 + 10 = 40 px plus padding; with no dots, the
        // max keeps the negative spacing term (-5) from giving a negative width.
        int width = getPaddingLeft() + getPaddingRight() + Math.max(0, lenght * dotSize + (lenght - 1) * dotSpacing);
        int height = getPaddingTop() + getPaddingBottom() + dotSize;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int contentWidth = lenght * dotSize + Math.max(0, lenght - 1) * dotSpacing;
        // Centres the dots in the view's width and starts at the first dot's centre, since
        // drawCircle takes centres.
        float x = (getWidth() - contentWidth) / 2f + dotSize / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < lenght; i++) {
            int color;
            // The current page's colour wins over a new-content mark; a position outside the dots
            // highlights none.
            if (i == position) {
                color = R.color.dots_indicator_selected;
            } else if (newPositions[i]) {
                color = R.color.dots_indicator_new;
            } else {
                color = R.color.dots_indicator_normal;
            }
            paint.setColor(getResources().getColor(color));
            canvas.drawCircle(x, y, dotSize / 2f, paint);
            x += dotSize + dotSpacing;
        }
    }
}
