package com.ixvifen.builder.model;

/**
 * Rendered as "min-max; ", and only for the first entry in the list.
 */
public class PublisherTargeting$Age {

    public int min;
    public int max;
}
