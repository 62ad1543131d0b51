/*
 * Carries a content-create response into a runnable, so the fragment's handleCreateResponse
 * receives it only when the runnable is run, not when the reply arrives.
 */
package com.ixvifen.builder;

import com.ixvifen.builder.comm.msg.ContentCreateResponse;

class ContentCreatedRunnable implements Runnable {
    final ContentCreateListener owner;
    final ContentCreateResponse response;

    ContentCreatedRunnable(ContentCreateListener listener, ContentCreateResponse createResponse) {
        owner = listener;
        response = createResponse;
    }

    @Override public void run() {
        owner.controller.handleCreateResponse(response);
    }
}
