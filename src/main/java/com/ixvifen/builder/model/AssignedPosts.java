/*
 * Single-value enum whose only constant is mine.
 */
package com.ixvifen.builder.model;

public enum AssignedPosts {
    mine ;

}
