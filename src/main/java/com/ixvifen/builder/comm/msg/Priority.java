/*
 * Three message priority levels, ordered from low to high.
 */
package com.ixvifen.builder.comm.msg;

public enum Priority {
    low,
    normal,
    high
}
