/*
 * Whether a saved publisher is kept as a template or a draft.
 */
package com.ixvifen.builder.model;

public enum PublisherSaveType {
    template, draft
}
