/*
 * Identifies which network a publisher is for, including a shared common kind.
 */
package com.ixvifen.builder.model;

public enum PublisherType {
    common, facebook, twitter, gplus
}
