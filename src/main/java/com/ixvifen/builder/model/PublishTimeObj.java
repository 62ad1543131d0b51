package com.ixvifen.builder.model;

import org.joda.time.b_2;

/**
 * Keeps a page value and a user value, each with its own zone abbreviation.
 */
public class PublishTimeObj {

    public b_2 page;
    public b_2 user;
    public String pageTzAbbr;
    public String userTzAbbr;
}
