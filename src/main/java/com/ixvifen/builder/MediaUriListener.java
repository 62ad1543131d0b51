package com.ixvifen.builder;

import com.ixvifen.builder.comm.UploadCallback;
import com.ixvifen.builder.comm.MediaUploadManager;
import com.ixvifen.builder.model.MediaUri;

/**
 * Does not touch the fragment directly. The downloaded path is wrapped and queued via postRunnable
 * together with this listener's uri and manager.
 */
class MediaUriListener implements UploadCallback {
    final PublisherPostFragment controller;
    final MediaUri uri;

    final MediaUploadManager callback;

    MediaUriListener(PublisherPostFragment fragment, MediaUri mediaUri, MediaUploadManager manager) {
        controller = fragment;
        uri = mediaUri;
        callback = manager;
    }

    @Override public void onDownloaded(String path) {
        controller.postRunnable(new MediaUriResultRunnable(this, path));
    }
}
