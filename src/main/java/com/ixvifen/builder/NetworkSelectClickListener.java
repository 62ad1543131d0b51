package com.ixvifen.builder;

import android.view.View;

import com.ixvifen.builder.model.SocialNetworkType;

class NetworkSelectClickListener implements View.OnClickListener {
    final PublisherPostFragment controller;
    final SocialNetworkType type;

    NetworkSelectClickListener(PublisherPostFragment fragment, SocialNetworkType socialNetworkType) {
        controller = fragment;
        type = socialNetworkType;
    }

    /**
     * Like NetworkClickListener but routes to toggleParentStatus, with the network type fixed
     * when built.
     */
    @Override public void onClick(View view) {
        controller.toggleParentStatus(view, type);
    }
}
