/*
 * Network types used by profiles and publishers, plus empty and common values.
 */
package com.ixvifen.builder.model;

public enum SocialNetworkType {
    facebook, gplus, twitter, empty, common
}
