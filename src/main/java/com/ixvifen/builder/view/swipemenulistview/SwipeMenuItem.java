/*
 * Holds the look of one swipe menu button until SwipeMenuLayout turns it into a TextView while
 * building a row. Changing an item after that does not alter buttons already made.
 */
package com.ixvifen.builder.view.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a swipe menu: a title on a background, width in pixels.
 */
public class SwipeMenuItem {

    private final Context context;
    private String title;
    private int titleColor;
    private Drawable background;
    /**
     * Stays 0 until set; such a button then takes no room and adds nothing to the menu width.
     */
    private int width;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    /**
     * The title is looked up as a string right away from the context, so only resource ids can be
     * set.
     */
    public void setTitle(int resId) {
        this.title = context.getString(resId);
    }

    public String getTitle() {
        return title;
    }

    public void setTitleColor(int color) {
        this.titleColor = color;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }
}
