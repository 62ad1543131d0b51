/*
 * Models a saved filter: an id, a name, a global flag and a FilterData whose must list holds
 * InnerFilterData clauses, plus an optional Sort built from SortItem entries. Each InnerFilterData
 * field holds one kind of criterion, under the same names FilterTypes lists. Each field is typed
 * as a small holder class such as Items, Range, DateAndTime or Thread. The classes are
 * public-field holders with no logic beyond a few constructors that fill defaults or copy
 * collections. Fields without an initializer stay at their Java defaults until a caller sets them.
 * getId and setId expose filterId through HasId.
 */
package com.ixvifen.builder.model.bulk;

import com.ixvifen.builder.R;
import com.ixvifen.builder.model.HasId;

import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Filter implements HasId {

    public String filterId;

    public String filterName;

    public boolean isGlobal;

    public FilterData filterData;

    /**
     * These names are indexes of loaded range field names.
     */
    public static int[] resRangeFieldNames = new int[]{
            R.string.range_field_like,
            R.string.range_field_message,
            R.string.range_field_share,
            R.string.range_field_comment,
            R.string.range_field_label,
            R.string.range_field_internallyMentioned,
            R.string.publish_time,
            R.string.range_field_err,
    };

    @Override
    public Object getId() {
        return filterId;
    }

    @Override
    public void setId(Object id) {
        // The cast means a non-String id throws ClassCastException, while null is stored as null.
        filterId = (String) id;
    }

    public enum DateType {
        any,
        lastMonth,
        lastWeek,
        yesterday,
        today,
        tomorrow,
        nextWeek,
        nextMonth,
        other,
    }

    public enum SortByType {
        like,
        share,
        comment,
        createdTime,
        lastMessageTime,
        publishTime,
    }

    public enum AttachmentType {
        photo, link, video, status, album, comment
    }

    public enum OutboxAttachmentType {
        photo, link, video
    }

    /**
     * The constants like through publishTime sit in the same order as the first seven entries of
     * resRangeFieldNames, so a constant's ordinal picks its label resource. For example,
     * publishTime has ordinal 6 and maps to R.string.publish_time.
     */
    public static enum RangeFields {
        like,
        message,
        share,
        comment,
        label,
        internallyMentioned,
        publishTime;
    }

    /**
     * must starts as an empty list, so clauses can be added without a null check; sort stays null
     * until assigned.
     */
    public static class FilterData {
        public List<InnerFilterData> must = new ArrayList<InnerFilterData>();
        public Sort sort;
    }

    /**
     * Every field starts null, so a clause only carries the criteria a caller assigns.
     */
    public static class InnerFilterData {

        public AssignedPosts assignedPosts;

        public Items attachments;

        public Items createdByUsers;

        public DateAndTime dateAndTime;

        public Items fbRepliesCommentIds;

        public Fulltext fulltext;

        public Items ids;

        public Items internallyMentioned;

        public IsArchived isArchived;

        public IsDeleted isDeleted;

        public IsFbDarkPostScheduled isFbDarkPostScheduled;

        public IsFbDarkPost isFbDarkPost;

        public Items labels;

        public Items outboxAttachmentType;

        public Items outboxPublisherContentType;

        public Items outboxPublisherType;

        public Items outboxStatus;

        public Pages pages;

        public Items pageTags;

        public PublishedByUsers publishedByUsers;

        public Range range;

        public ItemsEmpty resolveStatuses;

        public Items socialMedia;

        public Thread thread;
    }

    public static class Sort {

        /**
         * Starts empty, so SortItem entries can be appended directly.
         */
        public List<SortItem> items = new ArrayList<SortItem>();
    }

    public static class Thread {

        public String postId;
        public String treeId;
        public TreeLevel treeLevel;
    }

    /**
     * Both bounds are primitive ints, so an unset bound reads as 0 rather than null, unlike the
     * Integer bounds of RangeItem.
     */
    public static class TreeLevel {

        public int equal;
        public int gte;
    }

    public static class SortItem {

        public String field;
        public String order;

        /**
         * New sort items default to descending order; the caller overwrites order to change it.
         */
        public SortItem(String field) {
            this.field = field;
            this.order = "desc";
        }
    }

    public static class Range {

        public List<RangeItem> items = new ArrayList<RangeItem>();
    }

    public static class RangeItem {

        public String field;
        public Integer gt;
        public Integer gte;
        public Integer lt;
        public Integer lte;

        /**
         * Only gt is preset, to 0, so new RangeItem("like") describes like > 0 while gte, lt and
         * lte stay null.
         */
        public RangeItem(String field) {
            this.field = field;
            gt = 0;
        }
    }

    public static class Items {

        /**
         * Stays null after the no-argument constructor and is created only by add or the
         * collection constructor.
         */
        public List<String> items;

        public Items() {
        }

        public Items(String optionalItem) {
            add(optionalItem);
        }

        /**
         * The elements are copied into a fresh list, so later changes to the argument don't reach
         * this object. A null collection throws NullPointerException from addAll.
         */
        public Items(Collection<String> optionalItems) {
            items = new ArrayList<String>();
            items.addAll(optionalItems);
        }

        /**
         * The list is created lazily on first use; duplicates are kept and a null argument is
         * stored as an element.
         */
        public void add(String optionalItem) {
            if (items == null) {
                items = new ArrayList<String>();
            }

            items.add(optionalItem);
        }
    }

    public static class ItemsEmpty extends Items {

        public Boolean empty;

        public ItemsEmpty() {
            super();
        }

        public ItemsEmpty(String optionalItem) {
            super(optionalItem);
        }

        public ItemsEmpty(Collection<String> optionalItems) {
            super(optionalItems);
        }

        /**
         * Sets only empty and leaves items null; the other constructors leave empty null instead.
         */
        public ItemsEmpty(boolean isEmpty) {
            empty = isEmpty;
        }
    }

    public static class DateAndTime {

        public String field;
        public DateType type;
        public Integer period;
        public DateRange range;

        /**
         * Only the field name is set; type, period and range stay null until assigned.
         */
        public DateAndTime(String field) {
            this.field = field;
        }
    }

    public static class DateRange {

        public String gte;
        public String lte;
        public String gt;
        public String lt;

        /**
         * Only gte and lte are filled, from the toString of each argument; gt and lt stay null.
         * A null argument leaves its bound null.
         */
        public DateRange(DateTime from, DateTime to) {
            this.gte = from == null ? null : from.toString();
            this.lte = to == null ? null : to.toString();
        }
    }

    public static class IsDeleted {

        /**
         * Defaults to true, so attaching a bare new IsDeleted already sets the flag; the other Is*
         * holders below follow the same rule.
         */
        public boolean isDeleted = true;

    }

    public static class IsArchived {

        public boolean isArchived = true;

    }

    public static class IsFbDarkPost {

        public boolean isFbDarkPost = true;

    }

    public static class IsFbDarkPostScheduled {

        public boolean isFbDarkPostScheduled = true;

    }

    public static class PublishedByUsers {

        public List<String> profileIds = new ArrayList<String>();

        /**
         * Copies the given ids into the list; a null collection throws NullPointerException.
         */
        public PublishedByUsers(Collection<String> optionalProfileIds) {
            profileIds.addAll(optionalProfileIds);
        }
    }

    public static class Pages {

        public Items managed;
        public Items competition;
    }

    public static class AssignedPosts {

        public Items user;
        public Items pageRole;
    }

    public static class Fulltext {

        /**
         * value to be used in fulltext search
         */
        public String search;

        public Fulltext(String search) {
            this.search = search;
        }
    }
}
