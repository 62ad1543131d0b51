/*
 * Enumerates the deleted, archived and hidden states.
 */
package com.ixvifen.builder.model;

public enum State {
    deleted, archived, hidden
}
