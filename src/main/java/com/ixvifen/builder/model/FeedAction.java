/*
 * Two feed actions: scrolling down or scrolling up.
 */
package com.ixvifen.builder.model;

public enum  FeedAction {
    scroll_down,
    scroll_up
    ;
}
