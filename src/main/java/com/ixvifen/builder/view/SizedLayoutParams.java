package com.ixvifen.builder.view;

import android.view.ViewGroup;

/**
 * The base fields get 0,0; the sizes live in these final fields, which hide
 * ViewGroup.LayoutParams.width and height.
 */
public class SizedLayoutParams extends ViewGroup.LayoutParams {
    public final int width, height;

    public SizedLayoutParams(int width, int height) {
        super(0, 0);
        this.width = width;
        this.height = height;
    }
}
