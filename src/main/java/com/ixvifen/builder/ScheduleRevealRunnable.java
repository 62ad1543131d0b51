package com.ixvifen.builder;

import android.view.View;

/**
 * Scrolls a schedule row that has just been shown into sight.
 */
class ScheduleRevealRunnable implements Runnable {
    final PublisherPostFragment controller;
    final View row;

    ScheduleRevealRunnable(PublisherPostFragment fragment, View scheduleRow) {
        controller = fragment;
        row = scheduleRow;
    }

    @Override public void run() {
        controller.scrollView.smoothScrollTo(0, row.getBottom());
    }
}
