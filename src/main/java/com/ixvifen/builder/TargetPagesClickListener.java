/*
 * A click on a target pages row asks the fragment to open its page chooser for the one network
 * given at construction, so each network's row gets its own listener.
 */
package com.ixvifen.builder;

import android.view.View;

import com.ixvifen.builder.model.SocialNetworkType;

class TargetPagesClickListener implements View.OnClickListener {
    final PublisherPostFragment controller;
    final SocialNetworkType type;

    TargetPagesClickListener(PublisherPostFragment fragment, SocialNetworkType socialNetworkType) {
        controller = fragment;
        type = socialNetworkType;
    }

    @Override public void onClick(View view) {
        controller.openPageChooser(type);
    }
}
