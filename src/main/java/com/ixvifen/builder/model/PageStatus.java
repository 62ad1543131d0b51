/*
 * The two states a page can be reported in: waiting or error.
 */
package com.ixvifen.builder.model;

public enum PageStatus {
    waiting, error;
}
