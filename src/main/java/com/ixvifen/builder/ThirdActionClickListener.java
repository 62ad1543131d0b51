/*
 * Click handler that calls the fragment's scheduleGplus; the clicked view itself is ignored and
 * never passed on.
 */
package com.ixvifen.builder;

import android.view.View;

class ThirdActionClickListener implements View.OnClickListener {
    final PublisherPostFragment controller;

    ThirdActionClickListener(PublisherPostFragment fragment) {
        controller = fragment;
    }

    @Override public void onClick(View view) {
        controller.scheduleGplus();
    }
}
