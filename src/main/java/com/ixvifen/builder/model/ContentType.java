/*
 * Six kinds of content, from status and comment to media.
 */
package com.ixvifen.builder.model;

public enum ContentType {
    status,
    comment,
    link,
    photo,
    album,
    video;

}
