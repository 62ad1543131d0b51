/*
 * Holds post targeting and dark-post settings and builds a one-line text summary of them. Most
 * fields come in camelCase and snake_case pairs: getString reads the snake_case feed_targeting and
 * targeting, while transformFromServerStructureToRequest fills the snake_case fields from the
 * camelCase ones. Each summary part ends with "; ", so parts with no data simply drop out.
 */
package com.ixvifen.builder.model;

import android.content.Context;

import com.ixvifen.builder.R;

import java.util.List;

import org.joda.time.DateTime;

public class PublisherTargeting {

    public FeedTargeting targeting;
    public FeedTargeting feedTargeting;
    public FeedTargeting feed_targeting;
    public TimeZoneType darkPostTimeZone;
    public TimeZoneType dark_post_timezone;
    public DateTime darkPostPublishTime;
    public DateTime dark_post_publish_time;
    public Boolean isDarkPost;
    public Boolean isDarkPostScheduled;
    public Boolean is_dark_post = false;
    public Boolean is_dark_post_scheduled = false;

    /**
     * With feed_targeting set, the summary is age, then gender, then locale, country and city
     * names; otherwise only location names from targeting are used. Example: age 18 to 35, gender
     * id "1" and country France give "18-35; " plus the gender_male string plus "; France; ".
     */
    public String getString(Context context) {
        StringBuilder builder = new StringBuilder();
        if (feed_targeting == null) {
            return getTargetingText();
        }
        builder.append(getAgeString())
                .append(getGenderString(context))
                .append(getLocationsText(feed_targeting.locales))
                .append(getLocationsText(feed_targeting.countries))
                .append(getLocationsText(feed_targeting.cities));

        return builder.toString();
    }

    /**
     * Fallback used when feed_targeting is null, so age and gender never appear on this path.
     */
    private String getTargetingText() {
        if (targeting == null) {
            return "";
        }
        return getLocationsText(targeting.locales) + getLocationsText(targeting.countries) + getLocationsText(targeting.cities);
    }

    /**
     * Only the first age range is used; min 18 and max 35 yield "18-35; ".
     */
    private String getAgeString() {
        String agesText = "";
        if(feed_targeting.age == null || feed_targeting.age.isEmpty()) {
            return agesText;
        }
        StringBuilder agesBuilder = new StringBuilder();

        agesBuilder.append(feed_targeting.age.get(0).min).append("-").append(feed_targeting.age.get(0).max).append("; ");

        agesText = agesBuilder.toString();
        return agesText;
    }

    /**
     * Only the first gender item is read, and ids other than "0", "1" and "2" give an empty
     * string; a null id throws NullPointerException from the string switch.
     */
    private String getGenderString(Context context) {
        String genderText = "";

        if (feed_targeting.genders == null) {
            return genderText;
        }

        if (feed_targeting.genders.isEmpty()) {
            return genderText;
        }

        String gender = "";

        switch (feed_targeting.genders.get(0).id) {
            case "0":
                gender = context.getString(R.string.gender_both);
                break;
            case "1":
                gender = context.getString(R.string.gender_male);
                break;
            case "2":
                gender = context.getString(R.string.gender_female);
                break;
            default:
                return genderText;
        }

        genderText = gender + "; ";
        return genderText;
    }

    /**
     * Every item's name is appended followed by "; ", so a null name prints as "null; ".
     */
    private String getLocationsText(List<Item> items) {
        String locationsText = "";
        if (items == null) {
            return locationsText;
        }

        if(items.isEmpty()) {
            return locationsText;
        }

        StringBuilder locationsBuilder = new StringBuilder();
        for (Item item : items) {
            locationsBuilder.append(item.name).append("; ");
        }

        locationsText = locationsBuilder.toString();
        return locationsText;
    }


    //Transform into new request model
    public PublisherTargeting transformFromServerStructureToRequest() {
        // Copies only the dark post, feed targeting and targeting fields; the camelCase fields stay
        // null on the result.
        PublisherTargeting request = new PublisherTargeting();
        // The snake_case flags default to false, but they are overwritten here and end up null
        // whenever the source flags are null.
        request.is_dark_post = this.isDarkPost;
        request.is_dark_post_scheduled = this.isDarkPostScheduled;
        // Targeting and time objects are shared by reference with the source, so later changes to
        // either object show in both.
        request.feed_targeting = this.feedTargeting;
        request.dark_post_timezone = this.darkPostTimeZone;
        request.dark_post_publish_time = this.darkPostPublishTime;
        request.targeting = this.targeting;

        return request;
    }

    public static class Age {

        public int min;
        public int max;
    }

    public static class FeedTargeting {

        public List<Age> age;
        public List<Item> genders;
        public List<Item> locales;
        public List<Item> countries;
        public List<Item> cities;
    }

    public static class Item {

        public String name;
        public String id;
    }
}
