package com.ixvifen.builder;

import android.text.Editable;
import android.text.TextWatcher;

import com.ixvifen.builder.model.PublisherTemplate;

/**
 * Copies the edited text into the network's template as it is typed, then refreshes that
 * network's bottom menu (a facebook reply allows a photo only while its text is empty) and the
 * reply's Publish item.
 */
class PostContentWatcher implements TextWatcher {
    final PublisherPostFragment controller;
    final PublisherTemplate.SnTemplate snTemplate;

    PostContentWatcher(PublisherPostFragment fragment, PublisherTemplate.SnTemplate template) {
        controller = fragment;
        snTemplate = template;
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override public void afterTextChanged(Editable s) {
        snTemplate.setTextToPublish(s.toString());
        controller.updateBottomMenu(snTemplate.getSnType());
        controller.updateReplyMenuState();
    }
}
