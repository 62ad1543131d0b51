package com.ixvifen.builder;

import android.text.Editable;

import com.ixvifen.builder.model.PublisherTemplate;

/**
 * Keeps the template's album name, sent when several photos are attached, in step with its field.
 */
class AlbumNameWatcher extends PostContentWatcher {

    AlbumNameWatcher(PublisherPostFragment fragment, PublisherTemplate.SnTemplate template) {
        super(fragment, template);
    }

    @Override public void afterTextChanged(Editable s) {
        snTemplate.setAlbumName(s.toString());
    }
}
