package com.ixvifen.builder.model;

import com.b.a.a.c_2;

public enum PublisherContentType {
    /**
     * Only directMessage carries an annotation, with the value "direct-message".
     */
    status, comment, @c_2(a = "direct-message") directMessage, album, share
}
