/*
 * Builds a feed request with one Feed entry keyed by its feed id. The constructor maps the
 * client-side FeedType to the API feed type first, so an unsupported type throws before any filter
 * work. It then deep-copies the caller's filter, appends the clauses that type implies, and
 * attaches the filter only if it ends up with at least one must clause. toShortString summarises
 * each entry as action:id.
 */
package com.ixvifen.builder.comm.msg;

import com.google.gson.Gson;
import com.ixvifen.builder.common.GsonProvider;
import com.ixvifen.builder.model.AssignedPosts;
import com.ixvifen.builder.model.FeedApiType;
import com.ixvifen.builder.model.FeedType;
import com.ixvifen.builder.model.OutboxStatus;
import com.ixvifen.builder.model.SortField;
import com.ixvifen.builder.model.bulk.Filter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FeedRequest extends Request {
    /**
     * The ACTION_ values are what callers put in Feed.action to say what the server should do with
     * the feed.
     */
    public static final String ACTION_CREATE = "create";
    public static final String ACTION_REMOVE = "remove";
    public static final String ACTION_SCROLL_DOWN = "scroll_down";
    public static final String ACTION_SCROLL_UP = "scroll_up";

    /**
     * One feed's settings. feedType holds the API type, not the client FeedType, and filterData
     * stays null when there are no must clauses.
     */
    public static class Feed {
        public FeedApiType feedType;
        public String feedId;
        public String action;
        public Long size;
        public Filter.FilterData filterData;
        public String contentId;
    }

    /**
     * Keyed by feedId. The constructor adds exactly one entry, and a second put under the same id
     * would replace the first.
     */
    public Map<String, Feed> feeds = new HashMap<>();

    public FeedRequest(
            String feedId,
            FeedType feedType,
            String action,
            Long size,
            Filter.FilterData filterData,
            String contentId) {
        Feed feed = new Feed();

        feed.feedId = feedId;
        // Runs before the filter steps, so an unmapped FeedType throws IllegalArgumentException
        // before anything is built.
        feed.feedType = getFeedApiType(feedType);
        feed.action = action;
        feed.size = size;
        feed.contentId = contentId;

        // Works on a copy because the default clauses are added to its must list, which would
        // otherwise change the caller's filter object.
        Filter.FilterData localFilterData = getFilterCopy(filterData);

        // The result is never null here, because a null filter is replaced with a new one before
        // any clause is added.
        localFilterData = addDefaultFilterData(localFilterData, feedType);

        // A filter with an empty must list is left off, so the feed is sent with no filter at all.
        if (localFilterData != null && localFilterData.must != null && !localFilterData.must.isEmpty()) {
            feed.filterData = localFilterData;
        }

        feeds.put(feedId, feed);
    }

    /**
     * Appends a must clause that restricts posts to the given assignee, using the enum's string
     * form as the user item.
     */
    private Filter.FilterData addAssignedPostFilterData(Filter.FilterData filterData, AssignedPosts assignedPosts) {
        if (filterData == null) {
            filterData = new Filter.FilterData();
        }

        Filter.InnerFilterData innerFilterData = new Filter.InnerFilterData();
        innerFilterData.assignedPosts = new Filter.AssignedPosts();
        innerFilterData.assignedPosts.user = new Filter.Items(assignedPosts.toString());

        filterData.must.add(innerFilterData);
        return filterData;
    }

    /**
     * feedOutbox adds the queue status plus a publish-time sort; forApprovalOutbox, draft and
     * template each add their own outbox status; forApprovalOthers, assignedOutbox and
     * assignedOthers add an "assigned to mine" clause; any other type adds nothing.
     */
    private Filter.FilterData addDefaultFilterData(Filter.FilterData filterData, FeedType feedType) {
        if (filterData == null) {
            filterData = new Filter.FilterData();
        }
        if (feedType != null) {
            switch (feedType) {
                case feedOutbox:
                    filterData.must.add(getOutboxItems(OutboxStatus.queue));
                    filterData = addOrder(filterData, true);
                    break;
                case forApprovalOutbox:
                    filterData.must.add(getOutboxItems(OutboxStatus.for_approve));
                    break;
                case forApprovalOthers:
                    filterData = addAssignedPostFilterData(filterData, AssignedPosts.mine);
                    break;
                case assignedOutbox:
                    filterData = addAssignedPostFilterData(filterData, AssignedPosts.mine);
                    break;
                case assignedOthers:
                    filterData = addAssignedPostFilterData(filterData, AssignedPosts.mine);
                    break;
                case draft:
                    filterData.must.add(getOutboxItems(OutboxStatus.draft));
                    break;
                case template:
                    filterData.must.add(getOutboxItems(OutboxStatus.template));
                    break;
            }
        }
        return filterData;
    }

    /**
     * Replaces any existing sort with a single publishTime item. The order written is always
     * "asc".
     */
    private Filter.FilterData addOrder(Filter.FilterData filterData, boolean ascending) {
        if (filterData == null) {
            filterData = new Filter.FilterData();
        }
        Filter.SortItem item = new Filter.SortItem(SortField.publishTime.name());
        item.order = "asc";
        Filter.Sort s = new Filter.Sort();
        s.items.add(item);
        filterData.sort = s;
        return filterData;
    }

    /**
     * A null type gives a null API type. The draft, template, forApprovalOutbox and assignedOutbox
     * types share feedOutbox, assignedOthers and forApprovalOthers share feedPublished, and the
     * remaining listed types map to the same-named API type. Any other value throws.
     */
    private FeedApiType getFeedApiType(FeedType type) {
        FeedApiType apiType = null;
        if (type != null) {
            switch (type) {
                case assignedOthers:
                    apiType = FeedApiType.feedPublished;
                    break;
                case assignedOutbox:
                    apiType = FeedApiType.feedOutbox;
                    break;
                case feedCompetition:
                    apiType = FeedApiType.feedCompetition;
                    break;
                case feedDirectMessage:
                    apiType = FeedApiType.feedDirectMessage;
                    break;
                case feedIncoming:
                    apiType = FeedApiType.feedIncoming;
                    break;
                case feedSent:
                    apiType = FeedApiType.feedSent;
                    break;
                case feedOutbox:
                    apiType = FeedApiType.feedOutbox;
                    break;
                case forApprovalOutbox:
                    apiType = FeedApiType.feedOutbox;
                    break;
                case forApprovalOthers:
                    apiType = FeedApiType.feedPublished;
                    break;
                case draft:
                    apiType = FeedApiType.feedOutbox;
                    break;
                case template:
                    apiType = FeedApiType.feedOutbox;
                    break;
                case feedFbUnpublished:
                    apiType = FeedApiType.feedFbUnpublished;
                    break;
                default:
                    throw new IllegalArgumentException("Feed Request - Invalid feed type!");
            }
        }
        return apiType;
    }

    /**
     * Round-trips through JSON with the shared Gson instance to get an independent deep copy. With
     * Gson, a null source serialises to "null" and comes back as null.
     */
    private Filter.FilterData getFilterCopy(Filter.FilterData source) {
        Gson gson = GsonProvider.getGson();
        String json = gson.toJson(source);
        return gson.fromJson(json, Filter.FilterData.class);
    }

    /**
     * Builds a must clause that matches exactly one outbox status, using the enum's string form.
     */
    private Filter.InnerFilterData getOutboxItems(OutboxStatus status) {
        Filter.InnerFilterData filterData = new Filter.InnerFilterData();

        filterData.outboxStatus = new Filter.Items();
        filterData.outboxStatus.items = new ArrayList<>();
        filterData.outboxStatus.items.add(status.toString());

        return filterData;
    }

    @Override
    public String toShortString() {
        // Produces, for example, "[create:f1]" for a single entry. With several entries they are
        // comma-separated in HashMap iteration order.
        StringBuilder sb = new StringBuilder();
        sb.append('[');
        boolean first = true;
        for (Feed feed : feeds.values()) {
            if (first) {
                first = false;
            } else {
                sb.append(',');
            }
            sb.append(feed.action).append(':').append(feed.feedId);
        }
        sb.append(']');
        return sb.toString();
    }
}
