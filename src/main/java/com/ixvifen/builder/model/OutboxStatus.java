/*
 * Lists the six states an outbox post can be in.
 */
package com.ixvifen.builder.model;

public enum OutboxStatus {
    queue, for_approve, template, draft, published, not_approved;

}
