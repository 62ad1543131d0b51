/*
 * Hands a time picked in the dialog to the fragment as the schedule time of the network given at
 * construction; the hour (0 to 23) and the minute are passed unchanged.
 */
package com.ixvifen.builder;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.ixvifen.builder.model.SocialNetworkType;

class ScheduleTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final PublisherPostFragment controller;
    final SocialNetworkType type;

    ScheduleTimeSetListener(PublisherPostFragment fragment, SocialNetworkType socialNetworkType) {
        controller = fragment;
        type = socialNetworkType;
    }

    @Override public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        controller.setScheduleTime(hourOfDay, minute, type);
    }
}
