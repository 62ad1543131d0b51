/*
 * Callback that receives the built targeting along with its request code.
 */
package com.ixvifen.builder;

import com.ixvifen.builder.model.PublisherTargeting;

public interface PublisherTargetCallbacks {
    void onTargetingSelected(PublisherTargeting targeting, int targetRequestCode);
}
