/*
 * Each edit first goes through the parent's handling of the template and menus, and then the
 * remaining-characters label is refreshed from the new text.
 */
package com.ixvifen.builder;

import android.text.Editable;
import android.widget.TextView;

import com.ixvifen.builder.model.PublisherTemplate;

/**
 * Like PostContentWatcher, and also recounts the characters left for a tweet.
 */
class RemainingCharsWatcher extends PostContentWatcher {
    final TextView remainingChars;

    RemainingCharsWatcher(PublisherPostFragment fragment, PublisherTemplate.SnTemplate template, TextView remainingCharsView) {
        super(fragment, template);
        remainingChars = remainingCharsView;
    }

    @Override public void afterTextChanged(Editable s) {
        super.afterTextChanged(s);
        // The count also depends on whether the template holds a photo, and that is read again
        // from the template on every edit.
        controller.updateRemainingChars(remainingChars, s.toString(), snTemplate.containsPhoto());
    }
}
