/*
 * Fields lists can be sorted by, from engagement counts to timestamps.
 */
package com.ixvifen.builder.model;

public enum SortField {
    like, share, comment, createdTime, lastMessageTime, publishTime
}
