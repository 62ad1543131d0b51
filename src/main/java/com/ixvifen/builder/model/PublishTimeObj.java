/*
 * Holds page and user DateTime values with their time-zone abbreviation strings.
 */
package com.ixvifen.builder.model;

import org.joda.time.DateTime;

public class PublishTimeObj {

    public DateTime page;
    public DateTime user;
    public String pageTzAbbr;
    public String userTzAbbr;
}
