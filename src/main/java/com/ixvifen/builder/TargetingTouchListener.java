package com.ixvifen.builder;

import android.view.View;

import com.ixvifen.builder.model.PublisherTemplate;

/**
 * Like LinkTouchListener, for the targeting row: the swipe removes the template's targeting.
 */
class TargetingTouchListener extends LinkTouchListener {

    TargetingTouchListener(PublisherPostFragment fragment, PublisherTemplate.SnTemplate template, View rowView) {
        super(fragment, template, rowView);
    }

    @Override void clear() {
        snTemplate.setTargeting(null);
    }
}
