package com.ixvifen.builder.model;

import org.joda.time.b_2;

/**
 * Pairs a user id with its createdTime value; both may be null.
 */
public class ResponseUser {

    public String userId;
    public b_2 createdTime;
}
