/*
 * Click handler that calls the fragment's scheduleTwitter; the clicked view itself is ignored and
 * never passed on.
 */
package com.ixvifen.builder;

import android.view.View;

class SecondActionClickListener implements View.OnClickListener {
    final PublisherPostFragment controller; 

    SecondActionClickListener(PublisherPostFragment fragment) {
        controller = fragment;
    }

    @Override public void onClick(View view) {
        controller.scheduleTwitter();
    }
}
