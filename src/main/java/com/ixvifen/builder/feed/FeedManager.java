/*
 * Keeps the state of every feed in parallel collections keyed by feed ID: display order, names,
 * types, wall item lists, filters, collapsed flags and per-item UI data. The constructor only
 * registers with the application. onAppCreated then takes the bus, registers the event handler and
 * the update listener, and calls reset, which creates the empty collections that nearly every
 * other method needs. Names and types are saved as JSON in shared preferences whenever
 * saveFeedNames runs, and addDefaultFeeds restores them, or a fixed default set, when no feed
 * exists yet. reloadFeeds re-requests each loaded feed under one random refresh ID, and
 * finishRefresh counts the results down so that a FinishedHolder is posted once. Most methods lock
 * on the instance, while the refresh counters have their own lock.
 */
package com.ixvifen.builder.feed;

import android.content.Context;
import android.content.SharedPreferences;

import com.squareup.otto.Bus;
import com.google.gson.reflect.TypeToken;
import com.ixvifen.builder.BuilderApplication;
import com.ixvifen.builder.R;
import com.ixvifen.builder.comm.BuilderApi;
import com.ixvifen.builder.comm.msg.FeedRequest;
import com.ixvifen.builder.comm.msg.UpdateEvent;
import com.ixvifen.builder.common.ApplicationListener;
import com.ixvifen.builder.common.FeedKeys;
import com.ixvifen.builder.common.GsonProvider;
import com.ixvifen.builder.common.RequestOptions;
import com.ixvifen.builder.common.RequestSender;
import com.ixvifen.builder.common.StringFormatter;
import com.ixvifen.builder.holder.CloseMarker;
import com.ixvifen.builder.holder.FeedRegisteredEvent;
import com.ixvifen.builder.holder.FinishedHolder;
import com.ixvifen.builder.holder.IndexRangeEvent;
import com.ixvifen.builder.holder.KeyHolder;
import com.ixvifen.builder.holder.LabelHolder;
import com.ixvifen.builder.holder.StringHolder;
import com.ixvifen.builder.holder.StringPairHolder;
import com.ixvifen.builder.holder.TitleHolder;
import com.ixvifen.builder.log.LogCategory;
import com.ixvifen.builder.log.debug.DebugLogger;
import com.ixvifen.builder.model.ActionType;
import com.ixvifen.builder.model.FeedApiType;
import com.ixvifen.builder.model.FeedMapping;
import com.ixvifen.builder.model.FeedType;
import com.ixvifen.builder.model.WallItem;
import com.ixvifen.builder.model.WallItemList;
import com.ixvifen.builder.model.WallItemUserData;
import com.ixvifen.builder.model.bulk.BasicFeedType;
import com.ixvifen.builder.model.bulk.BulkData;
import com.ixvifen.builder.model.bulk.Filter;
import com.ixvifen.builder.model.bulk.FilterTypes;
import com.ixvifen.builder.view.NavigationHelper;

import java.io.IOException;
import java.lang.reflect.Type;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Implementing ApplicationListener is how the manager receives onAppCreated, where it gets the
 * bus, the comm service and its initial empty state.
 */
public class FeedManager implements ApplicationListener
{

    /**
     * Event bus
     */
    Bus eventBus;

    /**
     * Holds IDs of all feeds in given order specified by feed configuration
     */
    private List<String> feedIds;

    /**
     * Maps wall item lists (feed content) to feed IDs
     */
    Map<String, WallItemList> wallItemLists;

    /**
     * IDs of all collapsed feeds
     */
    private Set<String> collapsedFeedIds;

    /**
     * Maps feed ID with filter data for feed content
     */
    private Map<String, Filter> filters;

    /**
     * Maps feed ID to feed name
     */
    private Map<String, String> feedNames;

    /**
     * Maps feed ID to feed type
     */
    private Map<String, FeedType> feedTypes;

    /**
     * Maps UI specific data for wall items
     */
    private Map<String, Map<String, WallItemUserData>> userDataByFeed;

    /**
     * ID of currently selected feed
     */
    private String currentFeedId;

    /**
     * IDs of all suspended feeds
     */
    Set<String> suspendedFeedIds;

    /**
     * Internal listener for feed update events
     */
    private FeedUpdateListener updateListener;

    private List<String> pendingFeedIds;

    /**
     * List of feeds to persist
     */
    private List<FeedEntry> feedEntries = new ArrayList<FeedEntry>();

    /**
     * Event handler
     */
    private FeedEventHandler eventHandler;

    /**
     * Log category
     */
    LogCategory log = LogCategory.story;

    /**
     * Maps refresh ID to the number of feed refreshes still outstanding.
     * Starting a refresh sets the value to the number of feeds needing refresh.
     * Each finished feed refresh lowers the value by 1, a failed one drops the refresh.
     * If the new value is 0, then FINISHED is broadcasted to all.
     */
    private Map<String, Integer> pendingRefreshCounts = new HashMap<String, Integer>();
    /**
     * Set in onAppCreated. clearPreferences and getFilterTypes read it, so they need that callback
     * to have run first.
     */
    private BuilderApplication app;
    /**
     * Set in onAppCreated. FeedUpdateListener and getFeedType log errors through it.
     */
    DebugLogger debugLog;
    /**
     * Set by loadFeedNames and clearPreferences. While it is null, saveFeedNames skips writing.
     */
    private SharedPreferences prefs;

    /**
     * Leaves every feed collection null; they only exist after onAppCreated has called reset.
     */
    FeedManager() {
        eventHandler = new FeedEventHandler(this);
        BuilderApplication.addApplicationListener(this);
    }

    /**
     * Verifies whether feed is editable or outbox depending on passed type.
     *
     * @param feedType feed type to verify.
     */
    public static boolean isDraftOrOutbox(FeedType feedType) {
        // A null type matches none of the five values, so it gives false.
        return (feedType == FeedType.draft
                || feedType == FeedType.feedOutbox
                || feedType == FeedType.template
                || feedType == FeedType.assignedOutbox
                || feedType == FeedType.forApprovalOutbox);
    }

    /**
     * Replaces feedEntries only when the "feed_names" key exists; otherwise the entries held in
     * memory stay as they were.
     */
    private void loadFeedNames(final BuilderApplication app) {
        prefs = app.getSharedPreferences("feeds_shared_prefs", Context.MODE_PRIVATE);
        if (prefs != null) {
            boolean feedsStored = prefs.contains("feed_names");
            if (feedsStored) {
                // The TypeToken carries the generic List<FeedEntry> type through to Gson, which a
                // plain class literal cannot express.
                Type t = new TypeToken<List<FeedEntry>>() {
                }.getType();
                String feedsJson = prefs.getString("feed_names", "");
                feedEntries = (List<FeedEntry>) GsonProvider.getGson().fromJson(feedsJson, t);
            }
        }
    }

    /**
     * Ends refresh with given ID.
     *
     * @param refreshId ID of refresh to flag as finished
     * @param isSuccessful whether refresh is finished successfully or not
     */
    final void setFeedDisabledTemp(String refreshId, boolean isSuccessful) {
        // Only delegates to finishRefresh. This is the package-level entry point for reporting the
        // end of a single feed's refresh.
        finishRefresh(refreshId, isSuccessful);
    }

    /**
     * IDs that are no longer pending are ignored, so results that arrive after a failure, or after
     * startRefresh cleared the map, post nothing. A failure drops the refresh at once and posts
     * FinishedHolder(false). Each success counts down by one: with 3 feeds the count goes 3, 2, 1,
     * 0, and the third success posts FinishedHolder(true).
     */
    private void finishRefresh(String refreshId, boolean isSuccessful) {
        LogCategory.refresh.verbose("Entering refresh feed ended %s, success %s, timestamp %s", refreshId, isSuccessful, new org.joda.time.DateTime().toString());
        synchronized (pendingRefreshCounts) {
            // The check is repeated inside the lock because another thread may have finished or
            // replaced this refresh meanwhile.
            if (!pendingRefreshCounts.containsKey(refreshId)) {
                return;
            }

            LogCategory.refresh.verbose("Entering refresh feed ended synchronized section %s, success %s, timestamp %s", refreshId, isSuccessful, new org.joda.time.DateTime().toString());
            if (!isSuccessful) {
                if (pendingRefreshCounts.containsKey(refreshId)) {
                    pendingRefreshCounts.remove(refreshId);
                    eventBus.post(new FinishedHolder(false));
                }
            } else {
                // The key is known to be present here, so unboxing the count cannot meet a null.
                int countRemaining = pendingRefreshCounts.get(refreshId);
                countRemaining--;
                LogCategory.refresh.verbose("Refresh feed ended, refreshId %s, count remaining %s", refreshId, countRemaining);
                if (countRemaining == 0) {
                    pendingRefreshCounts.remove(refreshId);
                    eventBus.post(new FinishedHolder(true));
                } else {
                    pendingRefreshCounts.put(refreshId, countRemaining);
                }
            }
        }
    }

    /**
     * Drops all feed state by swapping in new empty collections, without posting any event, and
     * rereads the saved entries. addDefaultFeeds can then rebuild the feeds from those entries.
     */
    public void reset() {
        loadFeedNames(BuilderApplication.getInstance());
        feedIds = new LinkedList<String>();
        wallItemLists = new HashMap<String, WallItemList>();
        collapsedFeedIds = new TreeSet<String>();
        filters = new HashMap<String, Filter>();
        feedNames = new HashMap<String, String>();
        feedTypes = new HashMap<String, FeedType>();
        userDataByFeed = new HashMap<String, Map<String, WallItemUserData>>();
        currentFeedId = null;
        suspendedFeedIds = new HashSet<String>();
        pendingFeedIds = new LinkedList<String>();
    }

    /**
     * Clears the whole private preferences file, including "feed_names". It uses the app field, so
     * it needs onAppCreated to have run.
     */
    private void clearPreferences() {
        prefs = app.getSharedPreferences("feeds_shared_prefs", Context.MODE_PRIVATE);
        prefs.edit().clear().commit();
    }

    /**
     * Rebuilds the saved list in the order of feedIds and keeps only feeds that have both a name
     * and a type. For example, an ID added by registerFeed has neither, so it is never saved. The
     * current feed ID is not part of the stored JSON.
     */
    private void saveFeedNames() {
        feedEntries.clear();
        for (String feedId : feedIds) {
            FeedEntry fe = new FeedEntry(this);
            fe.feedName = feedNames.get(feedId);
            fe.feedType = feedTypes.get(feedId);
            if (fe.feedName != null && fe.feedType != null) {
                feedEntries.add(fe);
            }
        }

        // If loadFeedNames has never set prefs, the in-memory entries are rebuilt but nothing is
        // written.
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            String json = GsonProvider.getGson().toJson(feedEntries);
            editor.putString("feed_names", json);
            editor.commit();
        }
    }

    /**
     * Ends each pending refresh as failed, which posts FinishedHolder(false) for each one.
     */
    final void cancelAllRefreshes() {
        for (String refreshId : pendingRefreshCounts.keySet()) {
            finishRefresh(refreshId, false);
        }
    }

    /**
     * Removes user data from cache for all wall items that are not there anymore
     */
    final void pruneUserData(String k) {
        // Makes the user data keys match the item IDs of feed k: each new item gets an empty
        // entry, and entries whose item has gone are removed. For example, items {a,b} with data
        // {b,c} end up with data {a,b}, and b keeps its state. The list for k must exist, because
        // the loop reads it directly.
        synchronized(this) {
            Set<String> allKeys = new TreeSet<String>();
            WallItemList list = getWallItems(k);
            Map<String, WallItemUserData> ud = getUserDataMap(k);
            for (WallItem it : list) {
                allKeys.add(it.getId());
                if (!ud.containsKey(it.getId())) {
                    ud.put(it.getId(), new WallItemUserData());
                }
            }

            // Removing through the iterator is what allows entries to be deleted from the map
            // while it is being traversed.
            Iterator<String> existingIds = ud.keySet().iterator();
            while (existingIds.hasNext()) {
                if (!allKeys.contains(existingIds.next())) {
                    existingIds.remove();
                }
            }
        }
    }

    final void setCurrentFeed(String feedId) {
        // Also saves the feed names. The current ID itself is not saved, but this call rewrites
        // the entries from the current feed order.
        synchronized (this) {
            currentFeedId = feedId;
            saveFeedNames();
        }
    }
    /**
     * Replaces pending refresh counts with a single row for given refresh ID.
     */
    private void startRefresh(String refreshId) {
        LogCategory.refresh.verbose("Refreshing feeds started, ID: ", refreshId);
        // Clearing the map means that only one refresh is tracked at a time, so results from an
        // earlier refresh ID are then ignored by finishRefresh. The count is the number of wall
        // item lists, which matches the one request per list that reloadFeeds sends.
        synchronized (pendingRefreshCounts) {
            pendingRefreshCounts.clear();
            pendingRefreshCounts.put(refreshId, wallItemLists.size());
        }
    }

    /**
     * Finds offset between two wall items, measured in number of records between them. starting point of measurement is
     * <code>item1</code> and end point is <code>item2</code>
     *
     * @param feedId ID of current feed
     * @param item1 first item in offset calculation
     * @param item2 second item in offset calculation
     */
    public int getWallItemOffset(String feedId, WallItem item1, WallItem item2) {
        // Null or equal items give 0 without taking the lock.
        if (item1 == null || item2 == null || item1.equals(item2)) {
            return 0;
        }
        synchronized (this) {
            WallItemList list = getWallItems(feedId);
            if (list == null) {
                return 0;
            }
            // Sorts a copy by WallItem's natural order, so the stored list keeps its order. If
            // item1 is at index 2 and item2 at index 5, the result is 3; if item2 comes first, the
            // result is negative. An item that is not in the list counts as index -1.
            List<WallItem> l = new ArrayList<WallItem>(list);
            Collections.sort(l);
            int index1 = l.indexOf(item1);
            int index2 = l.indexOf(item2);
            return (index2 - index1);
        }
    }

    public WallItem findTopLevelWallItem(WallItemList wallItemList, WallItem theItem, boolean areWallItems) {
        synchronized (this) {
        log.verbose("findFirstWallItem, isParent:%b", areWallItems);
        log.verbose("\twallItem.id:%s, wallItem.parentId:%s, ", theItem.getId(), theItem.getParentId());
        logWallItems(wallItemList);

        // Goes up one level only: a reply yields its parent as found in the list, or null if that
        // parent is not loaded. When areWallItems is true, the item is returned as it is.
        return (areWallItems || theItem.getParentId() == null) ? theItem : findWallItemById(wallItemList, theItem.getParentId());
        }
    }

    public WallItem findWallItemById(WallItemList wallItemList, String id) {
        synchronized (this) {
            // A linear scan that returns the first item with a matching ID, or null if none
            // matches.
            for (WallItem wallItem : wallItemList) {
                if (wallItem.getId().equals(id)) {
                    return wallItem;
                }
            }
            return null;
        }
    }

    public WallItemList getWallItems(String feedId) {
        synchronized (this) {
            // Returns the stored list itself rather than a copy, and null when the feed has no
            // list. Callers that need a snapshot use getWallItemsCopy.
            WallItemList list = wallItemLists.get(feedId);
            return list;
        }
    }

    public String addFeed(String feedName, FeedType feedType) {
        synchronized (this) {
            String feedId;
            // Draws keys until one is not already a key in feedNames. Uniqueness is checked only
            // against named feeds.
            do {
                feedId = FeedKeys.feedKey(feedType);
            }
            while(feedNames.keySet().contains(feedId));

            // No wall item list is created here, so hasWallItems stays false and reloadFeeds skips
            // the feed until addWallItems runs. Names are not saved here either.
            feedIds.add(feedId);
            feedTypes.put(feedId, feedType);
            feedNames.put(feedId, feedName);
            userDataByFeed.put(feedId, new HashMap<String, WallItemUserData>());
            // The fully qualified name is needed because this package has its own FeedEntry class
            // for persistence.
            eventBus.post(new com.ixvifen.builder.holder.FeedEntry(feedId, feedName, feedType));
            return feedId;
        }
    }

    public List<WallItem> getChildWallItems(WallItemList wallItemList, WallItem theItem) {
        synchronized (this) {
            List<WallItem> result = new ArrayList<WallItem>();
            for (WallItem wi : wallItemList) {
                // Returns direct children only; grandchildren, whose parent ID is a child's ID,
                // are not included.
                if (theItem.getId().equals(wi.getParentId())) {
                    result.add(wi);
                }
            }
            return result;

        }
    }

    public List<WallItem> getWallItemsByIds(String feedId, Set<String> ids) {
        synchronized (this) {
            List<WallItem> items = new ArrayList<WallItem>();
            // The result follows the order of the feed's list, not the order of ids.
            for (WallItem wi : wallItemLists.get(feedId)) {
                if (ids.contains(wi.getId())) {
                    items.add(wi);
                }
            }
            return items;

        }
    }

    public void clearAll() {

        // The order matters. Preferences are wiped first, then removeAllFeeds saves an empty JSON
        // list, and reset reads that list back, so feedEntries ends up empty and addDefaultFeeds
        // would install the defaults again.
        synchronized (this) {
            clearPreferences();
            removeAllFeeds();
            reset();
        }
    }

    public void moveFeed(int fromIndex, int toIndex) {
        // This swaps two positions rather than moving one entry: [A,B,C,D] with (0,2) becomes
        // [C,B,A,D]. Indexes outside the list throw IndexOutOfBoundsException before anything is
        // saved or posted.
        Collections.swap(feedIds, fromIndex, toIndex);
        saveFeedNames();
        eventBus.post(new IndexRangeEvent(fromIndex, toIndex));
    }

    public void addDefaultFeeds(Context context) {
        // Has no effect once any feed exists. Saved entries take priority over the ten built-in
        // defaults, and every feed is given a freshly generated ID rather than its old one.
        if (feedIds.isEmpty()) {
            if (feedEntries.isEmpty()) {
                addFeed(context.getString(R.string.feed_incoming), FeedType.feedIncoming);
                addFeed(context.getString(R.string.feed_direct_messages), FeedType.feedDirectMessage);
                addFeed(context.getString(R.string.feed_outbox), FeedType.feedOutbox);
                addFeed(context.getString(R.string.feed_sent), FeedType.feedSent);
                addFeed(context.getString(R.string.feed_competition), FeedType.feedCompetition);
                addFeed(context.getString(R.string.feed_template), FeedType.template);
                addFeed(context.getString(R.string.feed_draft), FeedType.draft);
                addFeed(context.getString(R.string.feed_for_approval), FeedType.forApprovalOutbox);
                addFeed(context.getString(R.string.feed_assigned), FeedType.assignedOutbox);
                addFeed(context.getString(R.string.feed_unpublished), FeedType.feedFbUnpublished);
            } else {
                for (FeedEntry fe : feedEntries) {
                    // Entries without a name or type are skipped, the same filter that
                    // saveFeedNames applies when writing.
                    if (fe.feedName != null && fe.feedType != null) {
                        addFeed(fe.feedName, fe.feedType);
                    }
                }
            }
        }
    }

    @Override
    public void onAppCreated(BuilderApplication app) {
        // The bus has to be set before the handler can be registered, and debugLog before reset,
        // because later feed methods log through it.
        this.app = app;
        this.eventBus = app.getEventBus();
        eventBus.register(this.eventHandler);
        log.debug("Feed manager initialized");
        updateListener = new FeedUpdateListener(this);
        // From here on, server updates reach FeedUpdateListener, which edits the collections that
        // reset creates next.
        app.getCommService().addEventListener(UpdateEvent.class, updateListener);

        debugLog = app.getDebugLogger();
        // reset runs last and builds the empty collections and saved entries that all feed methods
        // rely on.
        reset();
    }

    public void logWallItems(WallItemList wallItemList) {
        synchronized (this) {
            // Only writes verbose log lines; a null list is logged instead of being iterated.
            if (wallItemList == null) {
                log.verbose("\twallItemList: null");
            } else {
                log.verbose("\twallItemList: size:%d", wallItemList.size());
                for (WallItem wi : wallItemList) {
                    log.verbose("\t\twallItem.id:%s, wallItem.parentId:%s, ", wi.getId(), wi.getParentId());
                }
            }
        }
    }

    public void setCurrentFilter(Filter filter) {
        synchronized (this) {
            // The filter is stored under whatever currentFeedId is, including null while no feed
            // is selected, which HashMap accepts as a key.
            filters.put(currentFeedId, filter);
            eventBus.post(new LabelHolder(currentFeedId));
        }
    }

    public void removeFeedOnServer(String feedId, BuilderApi api, NavigationHelper navigation) {
        // Asks the server to remove the feed. Progress, cancellation and error display are all
        // turned off, and no local state is changed.
        FeedRequest request = new FeedRequest(feedId, null, "remove", null, null, null);
        RequestSender rs = new RequestSender(navigation);
        RequestOptions options = new RequestOptions();
        options.showProgress = false;
        options.cancelable = false;
        options.showError = false;
        rs.submit(api.getFeedChannel(), request, null, options);
    }

    public void addWallItems(String k, WallItemList l) {
        synchronized (this) {
            // Items for IDs that are not in the feed order are dropped silently.
            if (!feedIds.contains(k)) {
                return;
            }

            Map<String, WallItemList> lstMap = wallItemLists;
            WallItemList list = (lstMap.get(k));
            // The list is created on first use, which is also the point where hasWallItems and
            // reloadFeeds begin to include the feed.
            if (list == null) {
                list = (new WallItemList());
                lstMap.put(k, list);
            }
            list.addAll(l);
            // Pruning creates an empty user data entry for each new item, which isItemChecked and
            // setItemChecked need.
            pruneUserData(k);
        }
    }

    /**
     * Locally only feedId leaves feedIds and wallItemLists; its name, type and user data stay.
     * childrenFeedId and parentFeedId are only sent to the server.
     */
    public void removeFeedsOnServer(String feedId, String childrenFeedId, String parentFeedId, BuilderApi api, NavigationHelper navigation) {
        synchronized (this) {
            // No bus event is posted and the saved names are not rewritten, unlike removeFeed.
            feedIds.remove(feedId);
            wallItemLists.remove(feedId);
            // All the server requests are submitted while the manager lock is held.
            removeFeedOnServer(feedId, api, navigation);
            if (childrenFeedId != null) {
                removeFeedOnServer(childrenFeedId, api, navigation);
            }
            if (parentFeedId != null) {
                removeFeedOnServer(parentFeedId, api, navigation);
            }
        }
    }

    public void setItemChecked(String feedId, String productId, boolean isChecked) {
        // Both the feed's map and the item's entry must already exist, as pruneUserData creates
        // them; a missing one throws NullPointerException.
        synchronized (this) {
            (userDataByFeed.get(feedId)).get(productId).setChecked(isChecked);
        }
    }

    public void removeWallItems(String k, Collection<String> ids) {
        synchronized (this) {
            // Does nothing for unknown feeds or feeds without a list. Otherwise it prunes the user
            // data of the removed items.
            if (!feedIds.contains(k)) {
                return;
            }

            WallItemList list =  wallItemLists.get(k);
            if (list != null) {
                list.removeWallItems(ids);
                pruneUserData(k);
            }
        }
    }

    public void setCollapsed(String k, boolean collapsed) {
        synchronized (this) {

            // Set semantics make repeated calls harmless, and removing a feed that is not
            // collapsed does nothing.
            if (collapsed) {
                collapsedFeedIds.add(k);
            } else {
                collapsedFeedIds.remove(k);
            }
        }
    }

    public boolean isItemChecked(String k, String productId) {
        synchronized (this) {

            // Has the same precondition as setItemChecked: both the feed's map and the item's
            // entry must exist.
            return userDataByFeed.get(k).get(productId).isChecked();
        }
    }

    public boolean isActionAvailable(String k, List<String> ids, ActionType action) {
        synchronized (this) {
            // A feed without a list offers no actions.
            if (!wallItemLists.containsKey(k)) {
                return false;
            }
            // Returns true only if every listed ID found in the feed allows the action. IDs not in
            // the feed are ignored, so an empty ids list gives true.
            for (WallItem wallItem : wallItemLists.get(k)) {
                boolean contains = ids.contains(wallItem.getId());
                if (contains && !wallItem.getEbuilderData().actions.contains(action)) {
                    return false;
                }
            }
            return true;
        }

    }

    public int getWallItemCount(String feedId) {
        synchronized (this) {
            // Gives 0 both for an unknown feed and for an empty list.
            return !wallItemLists.containsKey(feedId) ? 0 : wallItemLists.get(feedId).size();
        }
    }

    public WallItemUserData getUserData(String feedId, String wallItemId) {
        synchronized (this) {
            // an item the feed has just dropped (an update, a reload, the feed removed) stays on
            // screen until the list reloads: it has no menu open and is not checked
            WallItemUserData userData = getUserDataMap(feedId).get(wallItemId);
            return userData != null ? userData : new WallItemUserData();

        }

    }

    /**
     * Gets unmodifiable list of IDs of feeds entered by user
     *
     * @return List of feed IDs
     */
    public List<String> getVisibleFeedIds() {
        // Not synchronized. Before reset has run, feedIds is null and an empty, modifiable list is
        // returned.
        List<String> result = new ArrayList<String>();

        if (feedIds != null) {
            for (String feedId : this.feedIds) {
                // IDs that begin with the feedThread name are left out, even though they stay in
                // the feed order.
                if (!feedId.startsWith(FeedApiType.feedThread.name())) {
                    result.add(feedId);
                }
            }
            result = Collections.unmodifiableList(result);
        }

        return result;
    }

    public Map<String, WallItem> getWallItemMap(String k, Set<String> ids) {
        synchronized (this) {
            // Returns null when the feed has no list, as opposed to an empty map when none of the
            // IDs match.
            if (!wallItemLists.containsKey(k)) {
                return null;
            }
            Map<String, WallItem> map = new HashMap<String, WallItem>();
            for (WallItem wallItem : (wallItemLists.get(k))) {
                if (ids.contains(wallItem.getId())) {
                    map.put(wallItem.getId(), wallItem);
                }
            }
            return map;
        }
    }

    public Set<FilterTypes> getFilterTypes(FeedType feedType) {
        // Narrows the detailed feed type to its basic type and looks up the filters configured for
        // it in the bulk data. The result is null if nothing is configured for that type.
        BasicFeedType feedTypeEnum = FeedMapping.getBasicFeedType(feedType);
        BulkData data = app.getBulkDataStore().getData();
        Map<BasicFeedType, Set<FilterTypes>> feedTypesFilters = data.configuration.feedTypesFilters;
        return feedTypesFilters.get(feedTypeEnum);
    }

    public void changeFeedType(String k, FeedType newType) {
        synchronized (this) {
            if (!feedTypes.containsKey(k)) {
                // Only feeds that have a type can be converted, so IDs added only by registerFeed
                // throw here.
                throw new InvalidParameterException(StringFormatter.format("Feed with id %s does not exist!", k));
            }
            int index = feedIds.indexOf(k);
            String newKey;
            do {
                newKey = FeedKeys.feedKey(newType);
            }
            while(feedNames.keySet().contains(newKey));
            // The new key takes the old key's position, which keeps the display order.
            feedIds.set(index, newKey);
            // This save happens before the name has moved, so the new key is skipped at this
            // point; the saveFeedNames call at the end writes it.
            setCurrentFeed(newKey);

            feedTypes.remove(k);
            String oldName = feedNames.get(k);
            feedNames.remove(k);
            // Items, collapsed state and user data of the old key are discarded, while the name
            // and filter carry over to the new key. The feed then starts with an empty list.
            wallItemLists.remove(k);
            collapsedFeedIds.remove(k);
            Filter oldFilter = filters.get(k);
            filters.remove(k);
            if (oldFilter != null) {
                filters.put(newKey, oldFilter);
            }
            userDataByFeed.remove(k);
            feedTypes.put(newKey, newType);
            feedNames.put(newKey, oldName);
            wallItemLists.put(newKey, new WallItemList());
            userDataByFeed.put(newKey, new HashMap<String, WallItemUserData>());
            saveFeedNames();
            // The pair of old and new key lets listeners re-map anything they keyed by the old ID.
            eventBus.post(new StringPairHolder(k, newKey));
        }
    }

    public void setUpdateSuspended(String feedId, boolean suspend) {
        synchronized (this) {
            // FeedUpdateListener skips every update for a suspended feed. Updates that arrive
            // meanwhile are not queued or replayed on resume.
            if (suspend) {
                suspendedFeedIds.add(feedId);
            } else {
                suspendedFeedIds.remove(feedId);
            }
        }
    }

    public WallItem getWallItem(String k, String id) {
        synchronized (this) {
            WallItemList lst = wallItemLists.get(k);
            // Returns null when the feed has no list; otherwise the lookup is left to the list.
            return lst == null ? null : lst.getWallItem(id);
        }

    }

    public List<WallItem> getWallItemsCopy(String feedId) {
        synchronized (this) {
            // Returns a snapshot that callers can iterate without holding the lock, or null when
            // the feed has no list.
            if (!wallItemLists.containsKey(feedId)) {
                return null;
            }
            return new ArrayList<WallItem>(wallItemLists.get(feedId));
        }
    }

    /**
     * Clears checked state and menu of all items in current feed
     */
    public void clearCurrentSelection() {
        // Does nothing when no feed is current or the current feed has no user data.
        clearSelection(currentFeedId);
    }

    public Filter getCurrentFilter() {
        synchronized (this) {
            // Returns null both when no filter is set and when no feed is current, unless a filter
            // was stored under the null key.
            return filters.get(currentFeedId);
        }
    }

    public void clearFeed(String feedId) {
        synchronized (this) {
            // The list and the user data map are emptied but kept, so hasWallItems stays true and
            // reloadFeeds still requests the feed, with a count of 0.
            if (wallItemLists.containsKey(feedId)) {
                wallItemLists.get(feedId).clear();
                userDataByFeed.get(feedId).clear();
            }
        }
    }

    public void renameFeed(String feedId, String newName) {
        // Unknown IDs are ignored, but the entries are saved in either case. No event is posted.
        if (feedNames.containsKey(feedId))
            feedNames.put(feedId, newName);
        saveFeedNames();
    }

    public boolean isCurrentFeedEditable() {
        synchronized (this) {
            // With no current feed, the type is null and the result is false.
            FeedType feedType = feedTypes.get(currentFeedId);
            return FeedManager.isDraftOrOutbox(feedType);
        }
    }

    public boolean isCollapsed(String feedId) {
        synchronized (this) {
            return collapsedFeedIds.contains(feedId);
        }
    }

    public Map<String, WallItemUserData> getUserDataMap(String feedId) {
        synchronized (this) {
            // Creates an empty map on demand, so the result is never null. It is the live map, not
            // a copy.
            if (!userDataByFeed.containsKey(feedId)) {
                userDataByFeed.put(feedId, new HashMap<String, WallItemUserData>());
            }
            return userDataByFeed.get(feedId);
        }
    }

    public void clearCurrentFilter() {
        synchronized (this) {
            if (filters.containsKey(currentFeedId)) {
                filters.remove(currentFeedId);
            }

            // Posts even when there was no filter to remove.
            eventBus.post(new LabelHolder(currentFeedId));
        }
    }

    public List<String> getCheckedIds(String feedId) {
        synchronized (this) {
            List<String> ids;
            if (!userDataByFeed.containsKey(feedId)) {
                ids = new ArrayList<String>();
            } else {
                ids = new ArrayList<String>();
                // The order follows HashMap iteration, not the feed's list.
                for (Map.Entry<String, WallItemUserData> entry : userDataByFeed.get(feedId).entrySet()) {
                    if (entry.getValue().isChecked()) {
                        ids.add(entry.getKey());
                    }
                }
            }
            return ids;
        }
    }

    public void removeAllFeeds() {
        synchronized (this) {
            // Works on a copy because removeFeed changes feedIds during the loop. Each removal
            // posts an event and saves, and the final save writes the resulting list.
            List<String> allFeedsKeysCopy = new ArrayList<String>(feedIds);
            for (String feedId : allFeedsKeysCopy) {
                removeFeed(feedId);
            }
            saveFeedNames();
        }
    }

    public void reloadFeeds() {
        Map<String, WallItemList> lists;
        synchronized (this) {
            // Only the map is copied under the lock; the requests below run without holding it.
            // Feeds that have no list yet are not reloaded.
            lists = new HashMap<String, WallItemList>(wallItemLists);
        }
        // With no lists, no refresh starts and no FinishedHolder is posted.
        if (lists.size() == 0) {
            return;
        }
        eventBus.post(new CloseMarker());

        // A fresh random ID per reload lets finishRefresh ignore results that belong to an earlier
        // reload.
        String refreshId = StringFormatter.randomString(10);
        startRefresh(refreshId);
        BuilderApplication app = BuilderApplication.getInstance();
        BuilderApi connector = app.getCommService();
        for (String key : lists.keySet()) {
            app.getDebugLogger().logMessage(StringFormatter.format("Reloading feed %s", key));
            WallItemList currentWallItems = lists.get(key);
            // The current item count is sent along with any filter, so the server can size its
            // reply.
            FeedRequest req = new FeedRequest(key, getFeedType(key), "create", (long) currentWallItems.size(), getFilterData(key), null);
            eventBus.post(new KeyHolder(key));

            try {
                // The callback receives the refresh ID, the feed key and the list to refill.
                connector.getFeedChannel().execute(req, new ReconnectCallback(this, refreshId, currentWallItems, key));
            }
            catch (IOException e) {
                // An IO failure fails the whole refresh and flags this feed, and the loop stops,
                // so later feeds in the copy are not requested.
                finishRefresh(refreshId, false);
                eventBus.post(new TitleHolder(key));
                log.debug(StringFormatter.format("Exception during refreshing feed %s", key), e);
                return;
            }
        }
    }

    public boolean hasChecked(String feedId) {
        synchronized (this) {
            // Gives false for unknown feeds, and otherwise stops at the first checked entry.
            if (!userDataByFeed.containsKey(feedId)) {
                return false;
            }

            for (WallItemUserData userData : userDataByFeed.get(feedId).values()) {
                if (userData.isChecked()) {
                    return true;
                }
            }
            return false;
        }
    }

    public String getCurrentFeedId() {
        return currentFeedId;
    }

    public void clearSelection(String k) {
        synchronized (this) {

            // Clears both the checked flag and the menu flag, but leaves the entries in the map.
            Map<String, WallItemUserData> userData = userDataByFeed.get(k);
            if (userData != null) {
                for (Map.Entry<String, WallItemUserData> entry : userData.entrySet()) {
                    entry.getValue().setChecked(false);
                    entry.getValue().setShowMenu(false);
                }
            }
        }
    }

    public boolean hasWallItems(String feedId) {
        synchronized (this) {
            // Gives true as soon as a list exists, even an empty one, such as after clearFeed.
            return wallItemLists.containsKey(feedId);
        }
    }

    public boolean containsFeed(String feedId) {
        synchronized (this) {
            // Also covers IDs added by registerFeed, which have no name or type.
            return feedIds.contains(feedId);
        }
    }

    public WallItem findWallItem(String wiId) {
        synchronized (this) {
            // Searches every feed in HashMap order. If an ID appears in several feeds, which one
            // is returned depends on that order. wiId must not be null.
            for (WallItemList wiList : wallItemLists.values()) {
                for (WallItem wi : wiList) {
                    if (wiId.equals(wi.getId())) {
                        return wi;
                    }
                }
            }
            return null;
        }
    }

    public FeedType getFeedType(String feedId) {
        synchronized (this) {
            // Unknown IDs, including feeds that were only registered, are logged as errors and
            // give null.
            if (feedTypes.containsKey(feedId)) {
                return feedTypes.get(feedId);
            } else {
                debugLog.logError(String.format("Unable to get feed type by id: %s", feedId));
                return null;
            }
        }
    }

    public Filter getFilter(String feedId) {
        synchronized (this) {
            return !filters.containsKey(feedId) ? null : (filters.get(feedId));
        }
    }

    public Filter.FilterData getFilterData(String feedId) {
        synchronized (this) {
            // Returns only the filter's data, or null when the feed has no filter.
            return !filters.containsKey(feedId) ? null : filters.get(feedId).filterData;
        }
    }

    /**
     * Registers new feed entry in <code>feedIds</code> and posts a registration event.
     * <p>
     * WARNING! This method should not add new entry name to <code>feedNames</code>!
     *
     * @param feedId feed id
     * @return the passed feed ID
     */
    public String registerFeed(String feedId) {
        synchronized (this) {
            // Duplicates are not added to the order, but the event is posted every time. Since no
            // name or type is stored, getFeedName gives "" and the feed is never saved.
            if (!feedIds.contains(feedId)) {
                feedIds.add(feedId);
            }
            eventBus.post(new FeedRegisteredEvent(feedId, feedId));
            return feedId;
        }
    }

    /**
     * Removes feed with given id and posts a removal event
     *
     * @param feedId feed ID
     */
    public void removeFeed(String feedId) {
        synchronized (this) {
            feedIds.remove(feedId);
            // The event is posted after the ID leaves the order but before its name, type, items
            // and filter are removed.
            eventBus.post(new StringHolder(feedId));
            feedTypes.remove(feedId);
            feedNames.remove(feedId);
            wallItemLists.remove(feedId);
            collapsedFeedIds.remove(feedId);
            filters.remove(feedId);
            userDataByFeed.remove(feedId);
            saveFeedNames();
        }
    }

    public String getFeedName(String feedId) {
        synchronized (this) {
            // Gives "" rather than null for unknown or registered-only feeds.
            String name = feedNames.containsKey(feedId) ? feedNames.get(feedId) : "";
            return name;
        }
    }

}
