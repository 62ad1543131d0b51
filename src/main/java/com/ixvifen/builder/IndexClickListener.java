/*
 * Click handler fixed to one index when built; a click opens the fragment's link chooser for that
 * index.
 */
package com.ixvifen.builder;

import android.view.View;

class IndexClickListener implements View.OnClickListener {
    final PublisherPostFragment controller;
    final int index;

    IndexClickListener(PublisherPostFragment fragment, int i) {
        controller = fragment;
        index = i;
    }

    @Override public void onClick(View view) {
        controller.openLinkChooser(index);
    }
}
