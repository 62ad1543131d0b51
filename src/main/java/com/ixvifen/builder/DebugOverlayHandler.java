/*
 * Otto bus subscriber that passes each VisibleHolder's visible flag to its activity's debug
 * overlay.
 */
package com.ixvifen.builder;

import com.ixvifen.builder.holder.VisibleHolder;

class DebugOverlayHandler {
    final BaseActivity activity;

    DebugOverlayHandler(BaseActivity activity) {
        this.activity = activity;
    }

    @com.squareup.otto.Subscribe
    public void debugOverlay(VisibleHolder holder) {
        activity.setDebugOverlayVisible(holder.visible);
    }
}
