/*
 * Posts a runnable that, once run, tells the fragment a content-create request timed out.
 */
package com.ixvifen.builder;

class ContentCreateTimeoutRunnable implements Runnable {
    final ContentCreateListener owner;

    ContentCreateTimeoutRunnable(ContentCreateListener listener) {
        owner = listener;
    }

    @Override public void run() {
        owner.controller.onRequestTimeout();
    }
}
