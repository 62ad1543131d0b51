/*
 * Callbacks a host implements to learn which photo source was picked.
 */
package com.ixvifen.builder;

public interface PhotoChooserListener {

    public void onCameraChosen();

    public void onGalleryChosen();
}
