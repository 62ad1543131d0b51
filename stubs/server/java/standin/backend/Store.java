/*
 * Backend stand-in written for this project (stubs/server): the in-memory data of the stand-in
 * server, seeded from data.json, with the login sessions and the objects put through its S3
 * endpoint. Everything the server answers is computed from here.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Store {

    /** The app's date format (DateTimeAdapter), e.g. 2015-01-08T14:00:00+0100. */
    public static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ");
    /** The bulk collections keyed by id, with the field holding each value's id. */
    static final String[][] MAPS = {{"filters", "filterId"}, {"labels", "labelId"}, {"accountRoles", "accountRoleId"},
            {"pageRoles", "pageRoleId"}, {"pagesUsers", "pageUserId"}, {"accounts", "accountId"},
            {"competitionPages", "competitionPageId"}, {"pages", "pageId"}, {"users", "userId"}, {"pageTags", "pageTagId"}};
    static final List<String> OUTBOX = Arrays.asList("queue", "draft", "template", "for_approve", "not_approved");
    private static final Pattern RELATIVE = Pattern.compile("\"now(?:([+-]\\d+)([mhd]))?\"");

    /** A login: sid -> user, account and the instance id the socket must present. */
    public static class Session {
        public final String id;
        public final String userId;
        public volatile String accountId;
        public volatile String instanceId;

        Session(String id, String userId, String accountId, String instanceId) {
            this.id = id;
            this.userId = userId;
            this.accountId = accountId;
            this.instanceId = instanceId;
        }
    }

    private final String url;
    private final JsonObject data;
    private final JsonObject standin;
    private final Map<String, JsonObject> items = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    private final AtomicInteger counter = new AtomicInteger(1000);

    Store(String url) throws IOException {
        this.url = url;
        String text;
        try (InputStream in = Store.class.getResourceAsStream("data.json")) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher relative = RELATIVE.matcher(text.replace("${server}", url));
        StringBuffer resolved = new StringBuffer();
        while (relative.find()) {
            String unit = String.valueOf(relative.group(2));
            long offset = relative.group(1) == null ? 0 : Long.parseLong(relative.group(1))
                    * (unit.equals("m") ? 60000L : unit.equals("h") ? 3600000L : 86400000L);
            relative.appendReplacement(resolved, "\"" + date(System.currentTimeMillis() + offset) + "\"");
        }
        data = JsonParser.parseString(relative.appendTail(resolved).toString()).getAsJsonObject();
        standin = data.remove("standin").getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : data.remove("items").getAsJsonObject().entrySet()) {
            items.put(e.getKey(), normalize(e.getValue().getAsJsonObject()));
        }
    }

    // ---- what tests read ----

    /** Wall items by id, in data-file order (new items last). Lock the store while iterating. */
    public Map<String, JsonObject> items() {
        return items;
    }

    public JsonObject item(String id) {
        return items.get(id);
    }

    /** A bulk collection as stored: "labels", "filters", "pages", "users", "accounts", "configuration"... */
    public JsonObject collection(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonObject());
        }
        return data.getAsJsonObject(name);
    }

    public JsonObject labels() {
        return collection("labels");
    }

    public JsonObject filters() {
        return collection("filters");
    }

    public JsonObject pages() {
        return collection("pages");
    }

    public JsonObject users() {
        return collection("users");
    }

    /** Adds a managed page of the account. */
    public void addPage(String accountId, JsonObject page) {
        pages().add(str(page, "pageId"), page);
        standin("pageAccounts").addProperty(str(page, "pageId"), accountId);
    }

    /** Login sessions by the BUILDERSSID cookie value. */
    public Map<String, Session> sessions() {
        return sessions;
    }

    /** Objects put through the S3 endpoint, by "bucket/key". */
    public Map<String, byte[]> objects() {
        return objects;
    }

    /** The user id the Facebook token logs in as, or null. */
    public String userOfToken(String token) {
        return token == null || !standin.getAsJsonObject("tokens").has(token) ? null
                : standin.getAsJsonObject("tokens").get(token).getAsString();
    }

    /** Account ids the user belongs to, first = default. */
    public List<String> accountsOf(String userId) {
        List<String> result = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : standin.getAsJsonObject("accountUsers").entrySet()) {
            if (strings(e.getValue()).contains(userId)) {
                result.add(e.getKey());
            }
        }
        return result;
    }

    // ---- used by the feeds and the handlers ----

    String newId(String prefix) {
        return prefix + counter.incrementAndGet();
    }

    String url() {
        return url;
    }

    public JsonObject standin(String name) {
        return standin.getAsJsonObject(name);
    }

    /** The account a page (managed or competition) belongs to. */
    String accountOfPage(String pageId) {
        JsonElement account = pageId == null ? null : standin("pageAccounts").get(pageId);
        return account == null ? null : account.getAsString();
    }

    JsonObject page(String pageId) {
        JsonObject page = pageId == null ? null : pages().getAsJsonObject(pageId);
        return page != null ? page : pageId == null ? null : collection("competitionPages").getAsJsonObject(pageId);
    }

    /** incoming, message, sent, outbox or competition: decides the feeds an item is in and its actions. */
    String kind(JsonObject item) {
        String outboxStatus = str(item, "outboxStatus");
        JsonObject page = page(str(item, "pageId"));
        if (OUTBOX.contains(outboxStatus)) {
            return "outbox";
        } else if (strings(item.get("type")).contains("direct-message")) {
            return "message";
        } else if (page != null && page.has("competitionPageId")) {
            return "competition";
        } else if ("published".equals(outboxStatus) || page != null && str(page, "profileId").equals(str(item, "userId"))) {
            return "sent";
        }
        return "incoming";
    }

    /** A copy for the wire: actions from the item's current state, and the feed's sortHash. */
    JsonObject out(JsonObject item, String sortHash) {
        JsonObject copy = item.deepCopy();
        JsonObject actionsByKind = standin("actions");
        String kind = kind(item);
        JsonArray actions = actionsByKind.getAsJsonArray(kind).deepCopy();
        if ("twitter".equals(str(item, "socialNetwork")) && !kind.equals("outbox")) {
            actions.addAll(actionsByKind.getAsJsonArray("twitter"));
        }
        if (actionsByKind.has(str(item, "outboxStatus"))) {
            actions.addAll(actionsByKind.getAsJsonArray(str(item, "outboxStatus")));
        }
        // what is done once is offered no more: a banned author, an item the user has viewed
        JsonObject eb = copy.getAsJsonObject("ebuilderData");
        if (strings(eb.get("accountStatuses")).contains("ban")) {
            actions.remove(new JsonPrimitive("BAN_USER"));
        }
        if (eb.has("viewedBy")) {
            actions.remove(new JsonPrimitive("MARK_VIEWED"));
        }
        eb.add("actions", actions);
        copy.addProperty("sortHash", sortHash);
        return copy;
    }

    /** Fills what the data file leaves out and what the app needs present. */
    JsonObject normalize(JsonObject item) {
        JsonObject eb = item.has("ebuilderData") ? item.getAsJsonObject("ebuilderData") : new JsonObject();
        item.add("ebuilderData", eb);
        for (String list : new String[] {"labels", "likedBy", "likedByPageIds", "statuses", "accountStatuses", "internalComments"}) {
            if (!eb.has(list)) {
                eb.add(list, new JsonArray());
            }
        }
        if (!eb.has("assignedUsers")) {
            eb.add("assignedUsers", new JsonObject());
        }
        if (!eb.has("resolveStatus")) {
            eb.addProperty("resolveStatus", "none");
        }
        if (item.has("createdByUser") && !eb.has("createdByUser")) {
            eb.add("createdByUser", item.get("createdByUser"));
        }
        for (String count : new String[] {"likeCount", "commentCount", "shareCount"}) {
            if (!item.has(count)) {
                item.addProperty(count, 0);
            }
        }
        JsonObject page = page(str(item, "pageId"));
        if (page != null) {
            item.addProperty("socialNetwork", str(page, page.has("type") ? "type" : "socialNetwork"));
            item.addProperty("profileId", str(page, "profileId"));
        }
        JsonObject infos = new JsonObject();
        List<String> people = new ArrayList<>(Arrays.asList(str(item, "userId"), str(item, "profileId")));
        if (item.has("messages")) {
            for (JsonElement message : item.getAsJsonArray("messages")) {
                people.add(str(message.getAsJsonObject(), "authorId"));
            }
        }
        for (String id : people) {
            JsonObject profile = standin("profiles").getAsJsonObject(id);
            if (profile != null) {
                profile = profile.deepCopy();
                profile.addProperty("image", url + "/images/" + id + ".png");
                profile.addProperty("displayImage", url + "/images/" + id + ".png");
                infos.add(id, profile);
            }
        }
        item.add("profileInfos", infos);
        if (item.has("messages")) {
            // a conversation's profiles, the page's among them: the app answers from that page
            JsonArray profileIds = new JsonArray();
            new LinkedHashSet<>(people).stream().filter(id -> !id.isEmpty()).forEach(profileIds::add);
            item.add("profileIds", profileIds);
        }
        return item;
    }

    /** The whole store as the bulk answer: every (or every asked) collection as "refresh". */
    JsonObject bulk(Session session, List<String> types) {
        String account = session.accountId;
        List<String> accountUsers = strings(standin("accountUsers").get(account));
        JsonObject all = new JsonObject();
        all.add("filterSettings", collection("filterSettings"));
        all.add("configuration", collection("configuration"));
        JsonObject token = new JsonObject();
        token.addProperty("accountId", account);
        token.addProperty("userId", session.userId);
        token.addProperty("token", "upload-" + session.id);
        all.add("uploadToken", token);
        for (String[] map : MAPS) {
            JsonObject part = new JsonObject();
            for (Map.Entry<String, JsonElement> e : collection(map[0]).entrySet()) {
                JsonObject value = e.getValue().getAsJsonObject();
                boolean keep;
                switch (map[0]) {
                    case "pages":
                    case "competitionPages":
                        keep = account.equals(accountOfPage(e.getKey()));
                        break;
                    case "pagesUsers":
                        keep = account.equals(accountOfPage(str(value, "pageId")));
                        break;
                    case "users":
                        keep = accountUsers.contains(e.getKey());
                        break;
                    case "accounts":
                        keep = accountsOf(session.userId).contains(e.getKey());
                        break;
                    default:
                        keep = true;
                }
                if (keep) {
                    part.add(e.getKey(), value);
                }
            }
            all.add(map[0], part);
        }
        JsonObject user = users().getAsJsonObject(session.userId).deepCopy();
        JsonObject info = new JsonObject();
        for (String field : new String[] {"userId", "image", "firstName", "lastName", "profileId"}) {
            info.add(field, user.get(field));
        }
        info.addProperty("accountId", account);
        info.add("permissions", collection("accountRoles").getAsJsonObject(str(user, "accountRoleId")).get("permissions"));
        JsonObject current = new JsonObject();
        current.add(session.userId, info);
        all.add("currentUserInfo", current);
        for (String counted : new String[] {"filters", "pages", "labels", "accountRoles", "pageRoles"}) {
            JsonObject count = new JsonObject();
            int used = all.getAsJsonObject(counted).size();
            count.addProperty("total", 50);
            count.addProperty("used", used);
            count.addProperty("left", 50 - used);
            all.add(counted + "Info", count);
        }
        JsonObject result = new JsonObject();
        for (Map.Entry<String, JsonElement> e : all.entrySet()) {
            if (types == null || types.isEmpty() || types.contains(e.getKey())) {
                result.add(e.getKey(), operation("refresh", e.getValue().deepCopy()));
            }
        }
        return result;
    }

    // ---- JSON and date helpers ----

    static JsonObject operation(String part, JsonElement value) {
        JsonObject operation = new JsonObject();
        operation.add(part, value);
        return operation;
    }

    static String str(JsonObject object, String field) {
        JsonElement value = object == null ? null : object.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** A JSON array (or a single value) as strings; null gives an empty list. */
    static List<String> strings(JsonElement array) {
        List<String> result = new ArrayList<>();
        if (array == null || array.isJsonNull()) {
            return result;
        }
        for (JsonElement e : array.isJsonArray() ? array.getAsJsonArray() : Collections.singletonList(array)) {
            result.add(e.isJsonNull() ? null : e.getAsString());
        }
        return result;
    }

    static String date(long millis) {
        return ZonedDateTime.ofInstant(java.time.Instant.ofEpochMilli(millis), ZoneId.systemDefault()).format(FORMAT);
    }

    /** Reads the app's format, ISO with millis (Joda's toString) or a date with no zone; 0 when none fits. */
    static long millis(String text) {
        if (text == null || text.isEmpty()) {
            return 0;
        }
        try {
            return OffsetDateTime.parse(text, FORMAT).toInstant().toEpochMilli();
        } catch (RuntimeException e) {
            // next form
        }
        try {
            return OffsetDateTime.parse(text).toInstant().toEpochMilli();
        } catch (RuntimeException e) {
            // next form
        }
        try {
            return LocalDateTime.parse(text.substring(0, Math.min(19, text.length()))).atZone(ZoneId.systemDefault())
                    .toInstant().toEpochMilli();
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
