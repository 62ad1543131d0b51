/*
 * Click handler fixed to one social network type when built; a click passes the clicked view and
 * that type to the fragment's toggleDarkPost.
 */
package com.ixvifen.builder;

import android.view.View;

import com.ixvifen.builder.model.SocialNetworkType;

class NetworkClickListener implements View.OnClickListener {
    final PublisherPostFragment controller;
    final SocialNetworkType type;

    NetworkClickListener(PublisherPostFragment fragment, SocialNetworkType socialNetworkType) {
        controller = fragment;
        type = socialNetworkType;
    }

    @Override public void onClick(View view) {
        controller.toggleDarkPost(view, type);
    }
}
