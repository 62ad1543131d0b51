/*
 * Hands a date picked in the dialog to the fragment as the schedule date of the network given at
 * construction; the year and day are passed unchanged.
 */
package com.ixvifen.builder;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.ixvifen.builder.model.SocialNetworkType;

class ScheduleDateSetListener implements DatePickerDialog.OnDateSetListener {
    final PublisherPostFragment controller;
    final SocialNetworkType type;

    ScheduleDateSetListener(PublisherPostFragment fragment, SocialNetworkType socialNetworkType) {
        controller = fragment;
        type = socialNetworkType;
    }

    /**
     * The picker counts months from 0 and Joda from 1, hence the + 1.
     */
    @Override public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // For example, March arrives as month 2 and is passed on as 3.
        controller.setScheduleDate(year, month + 1, dayOfMonth, type);
    }
}
