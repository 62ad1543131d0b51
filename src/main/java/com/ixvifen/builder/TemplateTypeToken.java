package com.ixvifen.builder;

import com.google.gson.reflect.TypeToken;

import com.ixvifen.builder.model.PublisherTemplate;

/**
 * The Gson type of the template saved with the instance state.
 */
class TemplateTypeToken extends TypeToken<PublisherTemplate> {
    final PublisherPostFragment controller;

    TemplateTypeToken(PublisherPostFragment fragment) {
        controller = fragment;
    }
}
