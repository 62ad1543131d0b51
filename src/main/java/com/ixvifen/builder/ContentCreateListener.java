package com.ixvifen.builder;

import com.ixvifen.builder.comm.ContentCreateCallback;
import com.ixvifen.builder.comm.RequestId;
import com.ixvifen.builder.comm.msg.ContentCreateRequest;
import com.ixvifen.builder.comm.msg.ContentCreateResponse;

/**
 * Adapts the generic request callback to content-create types. Every outcome is handed to the
 * fragment through postToUiThread, not handled on the calling thread.
 */
class ContentCreateListener implements ContentCreateCallback {
    final PublisherPostFragment controller;

    ContentCreateListener(PublisherPostFragment fragment) {
        controller = fragment;
    }

    @Override public void onError(RequestId requestId, ContentCreateRequest request) {
        controller.postToUiThread(new ContentCreateErrorRunnable(this), false);
    }

    @Override public void onResponse(RequestId requestId, ContentCreateRequest request, final ContentCreateResponse response) {
        controller.postToUiThread(new ContentCreatedRunnable(this, response), false);
    }

    @Override public void onTimeout(RequestId requestId, ContentCreateRequest request) {
        controller.postToUiThread(new ContentCreateTimeoutRunnable(this), false);
    }
}
