package com.ixvifen.builder;

import android.view.View;

class ChooseScheduleClickListener implements View.OnClickListener {
    final PublisherPostFragment controller;

    ChooseScheduleClickListener(PublisherPostFragment fragment) {
        controller = fragment;
    }

    /**
     * Shows or hides the schedule of the single common editor.
     */
    @Override public void onClick(View view) {
        controller.scheduleCommon();
    }
}
