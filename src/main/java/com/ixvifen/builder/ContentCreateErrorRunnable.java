/*
 * Posts a runnable that, once run, reports a failed content-create request to the fragment.
 */
package com.ixvifen.builder;

class ContentCreateErrorRunnable implements Runnable {
    final ContentCreateListener owner;

    ContentCreateErrorRunnable(ContentCreateListener listener) {
        owner = listener;
    }

    @Override public void run() {
        owner.controller.onRequestError();
    }
}
