/*
 * Click handler that calls the fragment's scheduleFacebook; the clicked view itself is ignored and
 * never passed on.
 */
package com.ixvifen.builder;

import android.view.View;

class FirstActionClickListener implements View.OnClickListener {
    final PublisherPostFragment controller;

    FirstActionClickListener(PublisherPostFragment fragment) {
        controller = fragment;
    }

    @Override public void onClick(View view) {
        controller.scheduleFacebook();
    }
}
