/*
 * Holds a user id and a Joda DateTime creation time.
 */
package com.ixvifen.builder.model;

import org.joda.time.DateTime;

public class ResponseUser {

    public String userId;
    public DateTime createdTime;
}
