/*
 * Callbacks for an image strip: tapping an image, tapping the add tile, and removing an image.
 */
package com.ixvifen.builder.view;

import android.view.View;

public interface ImageActionListener {
    public void onImageClick( View v, int position );
    public void onAddClick( View v );
    public void onImageRemove( View v, int position );
}
