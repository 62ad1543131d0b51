package com.ixvifen.builder.model;

/**
 * name is appended in location text; id picks the gender label.
 */
public class PublisherTargeting$Item {

    public String name;
    public String id;
}
