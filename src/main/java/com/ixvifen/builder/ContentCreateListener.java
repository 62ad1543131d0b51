/*
 * Adapts request callbacks for content creation to the fragment. Each outcome (error, response or
 * timeout) is wrapped in its own runnable and handed to the fragment's postRunnable, so the
 * fragment is reached only when that runnable runs, not inside the callback. The generic interface
 * methods cast their arguments to the content-create types and delegate to the typed handlers.
 */
package com.ixvifen.builder;

import com.ixvifen.builder.comm.ContentCreateCallback;
import com.ixvifen.builder.comm.RequestId;
import com.ixvifen.builder.comm.msg.ContentCreateRequest;
import com.ixvifen.builder.comm.msg.ContentCreateResponse;
import com.ixvifen.builder.comm.msg.Request;
import com.ixvifen.builder.comm.msg.Response;

class ContentCreateListener implements ContentCreateCallback {
    final PublisherPostFragment controller;

    ContentCreateListener(PublisherPostFragment fragment) {
        controller = fragment;
    }

    public void handleError(RequestId requestId, ContentCreateRequest request) {
        controller.postRunnable(new ContentCreateErrorRunnable(this), false);
    }

    public void handleResponse(RequestId requestId, ContentCreateRequest request, final ContentCreateResponse response) {
        controller.postRunnable(new ContentCreatedRunnable(this, response), false);
    }

    public void handleTimeout(RequestId requestId, ContentCreateRequest request) {
        controller.postRunnable(new ContentCreateTimeoutRunnable(this), false);
    }

    /**
     * A request of any other type throws ClassCastException here, and the same cast rule holds for
     * onResponse and onTimeout.
     */
    @Override public void onError(RequestId requestId, Request request) {
        handleError(requestId, (ContentCreateRequest) request);
    }

    @Override public void onResponse(RequestId requestId, Request request, Response response) {
        handleResponse(requestId, (ContentCreateRequest) request, (ContentCreateResponse) response);
    }

    @Override public void onTimeout(RequestId requestId, Request request) {
        handleTimeout(requestId, (ContentCreateRequest) request);
    }
}
