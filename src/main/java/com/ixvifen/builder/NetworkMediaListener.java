package com.ixvifen.builder;

import android.widget.GridView;

import com.ixvifen.builder.model.SocialNetworkType;
import com.ixvifen.builder.view.MediaActionListener;

/**
 * Media grid actions of one network's section: the close button removes the item and the error
 * icon retries its upload. The grid is read at each call, because the fragment finds its grids
 * only after this listener is created.
 */
class NetworkMediaListener implements MediaActionListener {
    final PublisherPostFragment controller;
    final SocialNetworkType type;

    NetworkMediaListener(PublisherPostFragment fragment, SocialNetworkType socialNetworkType) {
        controller = fragment;
        type = socialNetworkType;
    }

    private GridView grid() {
        switch (type) {
            case facebook: return controller.facebookPictures;
            case twitter: return controller.twitterPictures;
            case gplus: return controller.gplusPictures;
            default: return controller.commonPictures;
        }
    }

    @Override public void onRemoveItem(int position) {
        controller.onMediaRemoved(position, type, grid());
    }

    @Override public void onRetryItem(int position) {
        controller.onMediaClicked(position, type, grid());
    }
}
