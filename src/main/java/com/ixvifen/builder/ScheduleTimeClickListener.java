/*
 * A click on a schedule time field opens the time picker for the one network given at
 * construction, so the fragment knows which network's schedule to edit.
 */
package com.ixvifen.builder;

import android.view.View;

import com.ixvifen.builder.model.SocialNetworkType;

class ScheduleTimeClickListener implements View.OnClickListener {
    final PublisherPostFragment controller;
    final SocialNetworkType type;

    ScheduleTimeClickListener(PublisherPostFragment fragment, SocialNetworkType socialNetworkType) {
        controller = fragment;
        type = socialNetworkType;
    }

    @Override public void onClick(View view) {
        controller.openTimePicker(type);
    }
}
