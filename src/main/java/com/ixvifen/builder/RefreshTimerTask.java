/*
 * Timer task that calls the fragment's saveDraft directly on the timer thread, not through
 * postRunnable.
 */
package com.ixvifen.builder;

import java.util.TimerTask;

class RefreshTimerTask extends TimerTask {
    final PublisherPostFragment controller;

    RefreshTimerTask(PublisherPostFragment fragment) {
        controller = fragment;
    }

    @Override public void run() {
        controller.saveDraft();
    }
}
