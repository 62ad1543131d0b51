package com.ixvifen.builder.model;

/**
 * Names must equal the incoming strings, because the adapter resolves them with valueOf.
 */
public enum PostType {
    photo, video, status, comment, link, reply, retweet, album, outbox, direct_message

    // "direct-message" is mapped to direct_message in PostTypeList.TypeAdapter
}
