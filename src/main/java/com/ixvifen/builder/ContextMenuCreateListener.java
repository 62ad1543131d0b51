/*
 * Fills the context menu of a photo button and passes the chosen entry on to the fragment. Gallery
 * goes to pickImage with pickRequestCode, and camera goes to launchImageCapture with
 * captureRequestCode. The menu is built again each time it opens, so hasCamera is read at that
 * moment.
 */
package com.ixvifen.builder;

import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

/**
 * The menu of a photo button: the gallery, and the camera when the device has one. The request
 * code of the chosen source comes back in onActivityResult.
 */
class ContextMenuCreateListener implements View.OnCreateContextMenuListener, MenuItem.OnMenuItemClickListener {
    /**
     * These ids only tell the two entries apart in onMenuItemClick.
     */
    private static final int ITEM_GALLERY = 1;
    private static final int ITEM_CAMERA = 2;

    final PublisherPostFragment controller;
    final int pickRequestCode;
    final int captureRequestCode;

    ContextMenuCreateListener(PublisherPostFragment fragment, int pickCode, int captureCode) {
        controller = fragment;
        pickRequestCode = pickCode;
        captureRequestCode = captureCode;
    }

    @Override public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        menu.add(Menu.NONE, ITEM_GALLERY, Menu.NONE, R.string.publisher_gallery).setOnMenuItemClickListener(this);
        if (controller.hasCamera) {
            menu.add(Menu.NONE, ITEM_CAMERA, Menu.NONE, R.string.publisher_camera).setOnMenuItemClickListener(this);
        }
    }

    @Override public boolean onMenuItemClick(MenuItem item) {
        // Any item other than the camera entry falls through to the gallery pick.
        if (item.getItemId() == ITEM_CAMERA) {
            capture(captureRequestCode);
        } else {
            pick(pickRequestCode);
        }
        // Returning true marks the click as handled.
        return true;
    }

    void pick(int requestCode) {
        controller.pickImage(requestCode);
    }

    void capture(int requestCode) {
        controller.launchImageCapture(requestCode);
    }
}
