/*
 * Receives feed-update events from the Otto bus for one comments fragment and, on the UI thread,
 * refreshes that fragment's wall item when the update's key matches its feed id.
 */
package com.ixvifen.builder;

import com.ixvifen.builder.holder.FeedUpdateHolder;

class CommentUpdateSubscriber {

    final InternalCommentsFragment fragment;

    CommentUpdateSubscriber(InternalCommentsFragment fragment) {
        this.fragment = fragment;
    }

    @com.squareup.otto.Subscribe
    public void feedUpdate(final FeedUpdateHolder update) {
        fragment.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (fragment.feedId.equals(update.key)) {
                    fragment.refreshWallItem();
                }
            }
        });
    }
}
