package com.ixvifen.builder;

import android.view.View;

/**
 * Opens the targeting chooser; the request code tells whose targeting the result is for.
 */
class ChooseClickListener implements View.OnClickListener {
    final PublisherPostFragment controller;
    final int requestCode;

    ChooseClickListener(PublisherPostFragment fragment, int code) {
        controller = fragment;
        requestCode = code;
    }

    @Override public void onClick(View view) {
        controller.openTargetChooser(requestCode);
    }
}
