package com.ixvifen.builder.view;

import android.view.ViewGroup;

/**
 * The base fields get 0,0; FlowLayout measures its children itself and reads only the spacing
 * it leaves after each child.
 */
public class SizedLayoutParams extends ViewGroup.LayoutParams {
    public final int horizontalSpacing, verticalSpacing;

    public SizedLayoutParams(int horizontalSpacing, int verticalSpacing) {
        super(0, 0);
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
    }
}
