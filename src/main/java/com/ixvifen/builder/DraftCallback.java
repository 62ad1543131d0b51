package com.ixvifen.builder;

import com.ixvifen.builder.comm.ContentCreateCallback;
import com.ixvifen.builder.comm.RequestId;
import com.ixvifen.builder.comm.msg.ContentCreateRequest;
import com.ixvifen.builder.comm.msg.ContentCreateResponse;

/**
 * Answers to the autosave. The id of the saved draft comes back as the key of the answer's
 * contents and is kept, so every later save sends it and updates that one draft. Errors and
 * timeouts pass silently; the next tick saves again.
 */
class DraftCallback implements ContentCreateCallback {
    final PublisherPostFragment controller;

    DraftCallback(PublisherPostFragment fragment) {
        controller = fragment;
    }

    @Override public void onResponse(RequestId requestId, ContentCreateRequest request, ContentCreateResponse response) {
        if (!response.isError() && response.data != null && response.data.contents != null
                && !response.data.contents.isEmpty()) {
            controller.draftId = response.data.contents.keySet().iterator().next();
        }
    }

    @Override public void onError(RequestId requestId, ContentCreateRequest request) {
    }

    @Override public void onTimeout(RequestId requestId, ContentCreateRequest request) {
    }
}
