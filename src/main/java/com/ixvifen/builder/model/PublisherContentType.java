/*
 * Kinds of publisher content; Gson maps directMessage to and from "direct-message".
 */
package com.ixvifen.builder.model;

import com.google.gson.annotations.SerializedName;

public enum PublisherContentType {
    status, comment, @SerializedName(value = "direct-message") directMessage, album, share
}
