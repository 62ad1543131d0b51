/*
 * Models a post to be published: message, attachments, target pages, timing, network, content type
 * and optional targeting. Several values exist twice, once in camelCase and once in snake_case,
 * and nothing here copies between the two. Two posts count as similar when their messages and
 * attachment lists match, which isSimilar checks through null-aware helpers.
 */
package com.ixvifen.builder.model;

import com.ixvifen.builder.model.bulk.Page;

import java.util.List;

import org.joda.time.DateTime;

public class PublisherNew {

    public List<MediaAttachment> attachments;
    public PublishTimeObj publishTimeObj;
    public String message;
    public DateTime publishTime;
    public Integer pageCount;
    public String name;
    public List<Page> pages;
    public SocialNetworkType type;
    public PublisherContentType contentType;
    public PublisherTargeting facebook;
    public String parentId;
    public Boolean url_shortener;
    public TimeZoneType timezone;
    public Long publish_interval;

    public String hash;

    public String parent_id;
    public DateTime publish_time;
    public PublisherContentType content_type;

    /**
     * Returns the message, or an empty string when the message is null.
     */
    public String getText() {
        StringBuilder textBuilder = new StringBuilder();
        if (message != null) {
            textBuilder.append(message);
        }

        return textBuilder.toString();
    }

    /**
     * Compares only message and attachments, so pages, times and other fields are ignored; a null
     * argument gives false.
     */
    public boolean isSimilar(PublisherNew publisher) {
        if (publisher == null) {
            return false;
        }

        boolean result = true;
        result &= equal(message, publisher.message);

        result &= attachmentsEqual(attachments, publisher.attachments);

        return result;
    }

    /**
     * Two nulls match and a single null does not; otherwise equals decides.
     */
    private boolean equal(Object object1, Object object2) {
        if (object1 == null && object2 == null) {
            return true;
        }
        if (object1 == null || object2 == null) {
            return false;
        }
        return object1.equals(object2);
    }

    private boolean attachmentsEqual(List<MediaAttachment> attachments1, List<MediaAttachment> attachments2) {
        if (attachments1 == null && attachments2 == null) {
            return true;
        }

        if (attachments1 == null || attachments2 == null) {
            return false;
        }

        //attachments1 and attachments2 are not null
        int size = attachments1.size();

        if (size != attachments2.size()) {
            return false;
        }

        // Items are compared pairwise by index with equals, so the same attachments in another
        // order differ, and a null element in the first list throws NullPointerException.
        for (int i = 0; i < size; i++) {
            if (!attachments1.get(i).equals(attachments2.get(i))) {
                return false;
            }
        }

        return true;
    }

}
