package com.ixvifen.builder;

import android.content.DialogInterface;

/**
 * Cancelling the progress dialog does not stop the request; its answer is then ignored.
 */
class ProgressCancelListener implements DialogInterface.OnCancelListener {
    final PublisherPostFragment controller;

    ProgressCancelListener(PublisherPostFragment fragment) {
        controller = fragment;
    }

    @Override public void onCancel(DialogInterface dialog) {
        controller.pendingPublish = true;
    }
}
