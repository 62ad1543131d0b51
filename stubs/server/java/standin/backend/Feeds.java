/*
 * Backend stand-in written for this project (stubs/server): the feeds. A feed session is what one
 * socket asked for under a feed id (a feed type and filterData, or a thread's parent or children);
 * it keeps the ids it has sent, so pages continue where they stopped and later changes reach the
 * feeds that hold or now match an item ('update' pushes).
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import static standin.backend.Store.millis;
import static standin.backend.Store.str;
import static standin.backend.Store.strings;

class Feeds {

    static class Feed {
        final String id;
        final String threadId;
        final Predicate<JsonObject> match;
        final JsonArray sort;
        final Set<String> held = new LinkedHashSet<>();

        Feed(String id, String threadId, Predicate<JsonObject> match, JsonArray sort) {
            this.id = id;
            this.threadId = threadId;
            this.match = match;
            this.sort = sort;
        }
    }

    private static final long DAY = 86400000L;
    private final Store store;

    Feeds(Store store) {
        this.store = store;
    }

    /** A feed of an API type (feedIncoming, feedOutbox...) narrowed by the app's filterData. */
    Feed feed(String id, String apiType, JsonObject filterData, Store.Session session) {
        Predicate<JsonObject> match = item -> session.accountId.equals(store.accountOfPage(str(item, "pageId")))
                && inFeed(apiType, item);
        boolean deleted = false;
        boolean archived = false;
        JsonArray sort = null;
        if (filterData != null) {
            for (JsonElement clause : filterData.has("must") ? filterData.getAsJsonArray("must") : new JsonArray()) {
                for (Map.Entry<String, JsonElement> e : clause.getAsJsonObject().entrySet()) {
                    match = match.and(criterion(e.getKey(), e.getValue(), session));
                    deleted |= e.getKey().equals("isDeleted");
                    archived |= e.getKey().equals("isArchived");
                }
            }
            sort = filterData.has("sort") ? filterData.getAsJsonObject("sort").getAsJsonArray("items") : null;
        }
        boolean showDeleted = deleted;
        boolean showArchived = archived;
        match = match.and(item -> (showDeleted || !has(item, "statuses", "deleted"))
                && (showArchived || !has(item, "statuses", "archived")));
        return new Feed(id, null, match, sort == null || sort.size() == 0 ? order("createdTime", "desc") : sort);
    }

    /** The parent feed (the top item) and the children feed (replies under it, oldest first) of a thread. */
    Feed[] thread(String threadId, String topId, String parentFeedId, String childrenFeedId) {
        JsonArray oldestFirst = order("createdTime", "asc");
        return new Feed[] {
            new Feed(parentFeedId, threadId, item -> str(item, "id").equals(topId), oldestFirst),
            new Feed(childrenFeedId, threadId,
                    item -> item.has("parentId") && top(str(item, "id")).equals(topId) && !has(item, "statuses", "deleted"),
                    oldestFirst)};
    }

    /** The top-level item of an item's thread. */
    String top(String itemId) {
        JsonObject item = store.item(itemId);
        while (item != null && item.has("parentId") && store.item(str(item, "parentId")) != null) {
            item = store.item(str(item, "parentId"));
        }
        return item == null ? itemId : str(item, "id");
    }

    /** The feed's items in its order. */
    List<JsonObject> matches(Feed feed) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject item : store.items().values()) {
            if (feed.match.test(item)) {
                result.add(item);
            }
        }
        result.sort(Comparator.comparing(item -> sortHash(feed, item)));
        return result;
    }

    /** create, scroll_down or scroll_up: the next page of a feed as a FeedUpdate. */
    JsonObject page(Feed feed, String action, int size) {
        List<JsonObject> all = matches(feed);
        int start = 0;
        int end = Math.min(size, all.size());
        if (action.equals("create")) {
            feed.held.clear();
        } else if (action.equals("scroll_down")) {
            start = window(feed, all)[1] + 1;
            end = Math.min(all.size(), start + size);
        } else if (action.equals("scroll_up")) {
            end = feed.held.isEmpty() ? 0 : window(feed, all)[0];
            start = Math.max(0, end - size);
        }
        return slice(feed, all, start, end);
    }

    /** Sends items [start, end) of all, with totals of what lies above and below the window sent so far. */
    JsonObject slice(Feed feed, List<JsonObject> all, int start, int end) {
        JsonObject add = new JsonObject();
        for (JsonObject item : all.subList(Math.max(0, start), Math.max(start, end))) {
            feed.held.add(str(item, "id"));
            add.add(str(item, "id"), store.out(item, sortHash(feed, item)));
        }
        JsonObject update = update(feed, add, null);
        int[] window = window(feed, all);
        int up = feed.held.isEmpty() ? 0 : window[0];
        int down = all.size() - 1 - window[1];
        update.addProperty("totalUp", up);
        update.addProperty("totalDown", down);
        JsonArray actions = new JsonArray();
        if (down > 0) {
            actions.add("scroll_down");
        }
        if (up > 0) {
            actions.add("scroll_up");
        }
        update.add("actions", actions);
        return update;
    }

    /** The first and last index in all of the items the feed has sent (-1, -1 when none). */
    private static int[] window(Feed feed, List<JsonObject> all) {
        int first = -1;
        int last = -1;
        for (int i = 0; i < all.size(); i++) {
            if (feed.held.contains(str(all.get(i), "id"))) {
                first = first < 0 ? i : first;
                last = i;
            }
        }
        return new int[] {first, last};
    }

    static JsonObject update(Feed feed, JsonObject add, JsonObject delete) {
        JsonObject update = new JsonObject();
        update.addProperty("feedId", feed.id);
        if (feed.threadId != null) {
            update.addProperty("threadId", feed.threadId);
        }
        update.add("add", add);
        if (delete != null) {
            update.add("delete", delete);
        }
        return update;
    }

    /** The 'update' event (a FeedMap) telling these feeds what the changed items now are. */
    JsonObject changes(Collection<Feed> feeds, Collection<String> ids) {
        JsonObject map = new JsonObject();
        for (Feed feed : feeds) {
            JsonObject add = new JsonObject();
            JsonObject delete = new JsonObject();
            for (String id : ids) {
                JsonObject item = store.item(id);
                if (item != null && feed.match.test(item)) {
                    feed.held.add(id);
                    add.add(id, store.out(item, sortHash(feed, item)));
                } else if (feed.held.remove(id)) {
                    delete.addProperty(id, true);
                }
            }
            if (add.size() + delete.size() > 0) {
                map.add(feed.id, update(feed, add, delete));
            }
        }
        return map;
    }

    // ---- order ----

    private static JsonArray order(String field, String order) {
        JsonObject item = new JsonObject();
        item.addProperty("field", field);
        item.addProperty("order", order);
        JsonArray sort = new JsonArray();
        sort.add(item);
        return sort;
    }

    /** Fixed-width keys, one per sort field, so that String order (the app's) is the feed's order. */
    String sortHash(Feed feed, JsonObject item) {
        StringBuilder hash = new StringBuilder();
        for (JsonElement e : feed.sort) {
            long value = Math.max(0, value(item, str(e.getAsJsonObject(), "field")));
            hash.append(String.format("%019d", "asc".equals(str(e.getAsJsonObject(), "order")) ? value : Long.MAX_VALUE - value));
        }
        return hash.append('-').append(str(item, "id")).toString();
    }

    /** A sort or range field's value: counts, or dates in ms. */
    private long value(JsonObject item, String field) {
        JsonObject eb = item.getAsJsonObject("ebuilderData");
        switch (field) {
            case "like":
                return item.get("likeCount").getAsLong();
            case "share":
                return item.get("shareCount").getAsLong();
            case "comment":
                return item.get("commentCount").getAsLong();
            case "message":
                return item.has("messages") ? item.getAsJsonArray("messages").size() : 0;
            case "label":
                return eb.getAsJsonArray("labels").size();
            case "internallyMentioned":
                return mentioned(item).size();
            case "publishTime":
                for (JsonObject publisher : publishers(item)) {
                    long time = millis(str(publisher, publisher.has("publishTime") ? "publishTime" : "publish_time"));
                    if (time > 0) {
                        return time;
                    }
                }
                return millis(str(item, "createdTime"));
            case "lastMessageTime":
                JsonArray messages = item.has("messages") ? item.getAsJsonArray("messages") : new JsonArray();
                return messages.size() > 0 ? millis(str(messages.get(messages.size() - 1).getAsJsonObject(), "createdTime"))
                        : millis(str(item, "createdTime"));
            default:
                return millis(str(item, "createdTime"));
        }
    }

    // ---- which items a feed holds ----

    private boolean inFeed(String apiType, JsonObject item) {
        String kind = store.kind(item);
        boolean unpublished = item.has("isPublished") && !item.get("isPublished").getAsBoolean();
        switch (apiType == null ? "" : apiType) {
            case "feedIncoming":
                return kind.equals("incoming");
            case "feedDirectMessage":
                return kind.equals("message");
            case "feedOutbox":
                return kind.equals("outbox");
            case "feedSent":
                return kind.equals("sent") && !unpublished;
            case "feedPublished":
                return (kind.equals("sent") || kind.equals("incoming")) && !unpublished;
            case "feedCompetition":
                return kind.equals("competition");
            case "feedFbUnpublished":
                return unpublished && "facebook".equals(str(item, "socialNetwork"));
            default:
                return false;
        }
    }

    /** One field of a must clause (Filter.InnerFilterData), of those MyFilter and FeedRequest send. */
    private Predicate<JsonObject> criterion(String name, JsonElement value, Store.Session session) {
        JsonObject object = value.isJsonObject() ? value.getAsJsonObject() : new JsonObject();
        // range items are objects ({field, gt...}), read by inRanges
        List<String> items = strings(name.equals("range") ? null : object.get("items"));
        switch (name) {
            case "socialMedia":
                return item -> items.contains(str(item, "socialNetwork"));
            case "fulltext":
                String query = str(object, "search").toLowerCase();
                return item -> text(item).contains(query);
            case "labels":
                return item -> any(strings(item.getAsJsonObject("ebuilderData").get("labels")), items);
            case "pages":
                List<String> pages = strings(object.has("managed") ? object.getAsJsonObject("managed").get("items") : null);
                pages.addAll(strings(object.has("competition") ? object.getAsJsonObject("competition").get("items") : null));
                return item -> pages.contains(str(item, "pageId")) || any(publisherValues(item, "pages"), pages);
            case "pageTags":
                return item -> store.page(str(item, "pageId")) != null
                        && any(strings(store.page(str(item, "pageId")).get("pageTags")), items);
            case "attachments":
                return item -> any(strings(item.get("type")), items);
            case "outboxStatus":
                return item -> items.contains(str(item, "outboxStatus"));
            case "outboxPublisherType":
                return item -> any(publisherValues(item, "type"), items);
            case "outboxPublisherContentType":
                List<String> contentTypes = new ArrayList<>(items);
                contentTypes.add(items.contains("directMessage") ? "direct-message" : "");
                return item -> any(publisherValues(item, "contentType"), contentTypes);
            case "outboxAttachmentType":
                return item -> any(publisherValues(item, "attachments"), items);
            case "createdByUsers":
                return item -> items.contains(str(item, "createdByUser"));
            case "publishedByUsers":
                List<String> profiles = strings(object.get("profileIds"));
                return item -> profiles.contains(str(item, "userId"))
                        || profiles.contains(str(store.users().getAsJsonObject(str(item, "createdByUser")), "profileId"));
            case "internallyMentioned":
                return item -> any(mentioned(item), items);
            case "assignedPosts":
                List<String> users = strings(object.has("user") ? object.getAsJsonObject("user").get("items") : null);
                users.replaceAll(user -> user.equals("mine") ? session.userId : user);
                List<String> roles = strings(object.has("pageRole") ? object.getAsJsonObject("pageRole").get("items") : null);
                return item -> assigned(item, users, roles);
            case "resolveStatuses":
                boolean none = object.has("empty") && object.get("empty").getAsBoolean();
                return item -> {
                    String status = str(item.getAsJsonObject("ebuilderData"), "resolveStatus");
                    return items.contains(status) || none && (status.isEmpty() || status.equals("none"));
                };
            case "range":
                return item -> inRanges(item, object.getAsJsonArray("items"));
            case "dateAndTime":
                return item -> inDates(item, object);
            case "isDeleted":
            case "isArchived":
                boolean flag = object.get(name).getAsBoolean();
                return item -> has(item, "statuses", name.equals("isDeleted") ? "deleted" : "archived") == flag;
            default:
                return item -> true;
        }
    }

    private boolean assigned(JsonObject item, List<String> users, List<String> roles) {
        for (String userId : item.getAsJsonObject("ebuilderData").getAsJsonObject("assignedUsers").keySet()) {
            if (users.contains(userId)) {
                return true;
            }
            for (Map.Entry<String, JsonElement> pageUser : store.collection("pagesUsers").entrySet()) {
                JsonObject link = pageUser.getValue().getAsJsonObject();
                if (str(link, "userId").equals(userId) && str(link, "pageId").equals(str(item, "pageId"))
                        && roles.contains(str(link, "pageRoleId"))) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean inRanges(JsonObject item, JsonArray ranges) {
        for (JsonElement e : ranges == null ? new JsonArray() : ranges) {
            JsonObject range = e.getAsJsonObject();
            long v = value(item, str(range, "field"));
            if (range.has("gt") && !(v > range.get("gt").getAsLong()) || range.has("gte") && !(v >= range.get("gte").getAsLong())
                    || range.has("lt") && !(v < range.get("lt").getAsLong()) || range.has("lte") && !(v <= range.get("lte").getAsLong())) {
                return false;
            }
        }
        return true;
    }

    /** created_time (or publish_time) within a preset period around today or within a range. */
    private boolean inDates(JsonObject item, JsonObject clause) {
        long time = value(item, str(clause, "field").startsWith("publish") ? "publishTime" : "createdTime");
        long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        long now = System.currentTimeMillis();
        long[] bounds;
        switch (str(clause, "type")) {
            case "today": bounds = new long[] {today, today + DAY}; break;
            case "yesterday": bounds = new long[] {today - DAY, today}; break;
            case "tomorrow": bounds = new long[] {today + DAY, today + 2 * DAY}; break;
            case "lastWeek": bounds = new long[] {now - 7 * DAY, now}; break;
            case "lastMonth": bounds = new long[] {now - 30 * DAY, now}; break;
            case "nextWeek": bounds = new long[] {now, now + 7 * DAY}; break;
            case "nextMonth": bounds = new long[] {now, now + 30 * DAY}; break;
            default:
                JsonObject range = clause.has("range") ? clause.getAsJsonObject("range") : new JsonObject();
                long gte = Math.max(millis(str(range, "gte")), millis(str(range, "gt")));
                long lte = Math.max(millis(str(range, "lte")), millis(str(range, "lt")));
                bounds = new long[] {gte, lte == 0 ? Long.MAX_VALUE : lte + 1};
        }
        return time >= bounds[0] && time < bounds[1];
    }

    // ---- item parts ----

    private static List<JsonObject> publishers(JsonObject item) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement e : item.has("publishers") ? item.getAsJsonArray("publishers") : new JsonArray()) {
            result.add(e.getAsJsonObject());
        }
        return result;
    }

    /** Values of the publishers: "type", "contentType", "pages" (page ids) or "attachments" (their types). */
    private static List<String> publisherValues(JsonObject item, String part) {
        List<String> result = new ArrayList<>();
        for (JsonObject publisher : publishers(item)) {
            if (part.equals("pages") || part.equals("attachments")) {
                for (JsonElement e : publisher.has(part) ? publisher.getAsJsonArray(part) : new JsonArray()) {
                    result.add(str(e.getAsJsonObject(), part.equals("pages") ? "pageId" : "type"));
                }
            } else {
                result.add(str(publisher, part));
                result.add(str(publisher, part.equals("contentType") ? "content_type" : part));
            }
        }
        return result;
    }

    private static List<String> mentioned(JsonObject item) {
        List<String> result = new ArrayList<>();
        for (JsonElement comment : item.getAsJsonObject("ebuilderData").getAsJsonArray("internalComments")) {
            for (JsonElement mention : comment.getAsJsonObject().has("mentions")
                    ? comment.getAsJsonObject().getAsJsonArray("mentions") : new JsonArray()) {
                result.add(str(mention.getAsJsonObject(), "userId"));
            }
        }
        return result;
    }

    private static String text(JsonObject item) {
        StringBuilder text = new StringBuilder(str(item, "message")).append(' ').append(str(item, "name"));
        for (JsonElement e : item.has("messages") ? item.getAsJsonArray("messages") : new JsonArray()) {
            text.append(' ').append(str(e.getAsJsonObject(), "message"));
        }
        for (Map.Entry<String, JsonElement> e : item.getAsJsonObject("profileInfos").entrySet()) {
            text.append(' ').append(str(e.getValue().getAsJsonObject(), "displayName"));
        }
        return text.toString().toLowerCase();
    }

    static boolean has(JsonObject item, String list, String value) {
        return strings(item.getAsJsonObject("ebuilderData").get(list)).contains(value);
    }

    private static boolean any(List<String> values, List<String> wanted) {
        for (String value : values) {
            if (wanted.contains(value)) {
                return true;
            }
        }
        return false;
    }
}
