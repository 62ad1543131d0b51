/*
 * Enumerates a tag option alongside three social network options.
 */
package com.ixvifen.builder.model;

public enum SnSwitchTypes {

    tag, facebook, twitter, gplus;
}
