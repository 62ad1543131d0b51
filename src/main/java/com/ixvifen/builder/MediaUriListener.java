package com.ixvifen.builder;

import com.ixvifen.builder.comm.UploadCallback;
import com.ixvifen.builder.comm.MediaUploadManager;

/**
 * Does not touch the fragment directly. The finished upload id is wrapped and queued via
 * postRunnable together with this listener's media unique id and manager.
 */
class MediaUriListener implements UploadCallback {
    final PublisherPostFragment controller;
    final String uniqueId;

    final MediaUploadManager callback;

    MediaUriListener(PublisherPostFragment fragment, String mediaUniqueId, MediaUploadManager manager) {
        controller = fragment;
        uniqueId = mediaUniqueId;
        callback = manager;
    }

    @Override public void onComplete(String path) {
        controller.postRunnable(new MediaUriResultRunnable(this, path));
    }
}
