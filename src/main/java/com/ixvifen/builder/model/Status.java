/*
 * Processing status values, with none available as a neutral value.
 */
package com.ixvifen.builder.model;

public enum Status {
    in_process, done, not_to_be_done, none
}
