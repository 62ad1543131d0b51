/*
 * Selects whether times follow the page's time zone or the user's.
 */
package com.ixvifen.builder.model;

public enum TimeZoneType {

    page, user
}
