package com.ixvifen.builder;

import com.ixvifen.builder.comm.ContentCreateCallback;
import com.ixvifen.builder.comm.RequestId;
import com.ixvifen.builder.comm.msg.ContentCreateResponse;
import com.ixvifen.builder.comm.msg.Request;
import com.ixvifen.builder.comm.msg.Response;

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

    @Override public void onResponse(RequestId requestId, Request request, Response response) {
        ContentCreateResponse answer = (ContentCreateResponse) response;
        if (!answer.isError() && answer.data != null && answer.data.contents != null
                && !answer.data.contents.isEmpty()) {
            controller.draftId = answer.data.contents.keySet().iterator().next();
        }
    }

    @Override public void onError(RequestId requestId, Request request) {
    }

    @Override public void onTimeout(RequestId requestId, Request request) {
    }
}
