/*
 * Single-value enum whose only constant is outbox.
 */
package com.ixvifen.builder.model;

public enum SbksType {
    outbox
}
