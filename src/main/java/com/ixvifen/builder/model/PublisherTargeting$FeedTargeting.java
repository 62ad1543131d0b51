package com.ixvifen.builder.model;

import java.util.List;

/**
 * Only the first age entry and the first gender entry reach the summary text.
 */
public class PublisherTargeting$FeedTargeting {

    public List<PublisherTargeting$Age> age;
    public List<PublisherTargeting$Item> genders;
    public List<PublisherTargeting$Item> locales;
    public List<PublisherTargeting$Item> countries;
    public List<PublisherTargeting$Item> cities;
}
