package com.ixvifen.builder;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/**
 * Subclassing TypeToken keeps the generic type of the saved upload-task map available to Gson.
 */
class PublisherMapTypeToken extends TypeToken<HashMap<String, String>> {
    final PublisherPostFragment controller;

    PublisherMapTypeToken(PublisherPostFragment fragment) {
        controller = fragment;
    }
}
