package com.ixvifen.builder;

import android.view.View;

import com.ixvifen.builder.common.ViewBinder;
import com.ixvifen.builder.model.PublisherTemplate;

/**
 * Swiping the link row away removes the link from the template and hides the row. Every swipe
 * may dismiss it.
 */
class LinkTouchListener implements ViewBinder {
    final PublisherPostFragment controller;
    final PublisherTemplate.SnTemplate snTemplate;
    final View row;

    LinkTouchListener(PublisherPostFragment fragment, PublisherTemplate.SnTemplate template, View rowView) {
        controller = fragment;
        snTemplate = template;
        row = rowView;
    }

    void clear() {
        snTemplate.setLink(null);
    }

    @Override public void bind(View view, Object dataObject) {
        clear();
        controller.hideRow(row);
    }

    @Override public boolean matches(Object dataObject) {
        return true;
    }
}
