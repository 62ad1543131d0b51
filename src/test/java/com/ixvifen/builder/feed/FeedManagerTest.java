/*
 * Tests the feed manager through its public calls and the events it posts on the application's
 * event bus. setUp subscribes the test, and each handler logs its event as a string in posting
 * order, so tests compare event sequences. Helpers build wall items from JSON with the app's Gson,
 * and push sends an update event through a FeedUpdateListener bound to the manager, so updates
 * take the same route as those the server pushes.
 */
package com.ixvifen.builder.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixvifen.builder.BuilderApplication;
import com.ixvifen.builder.common.GsonProvider;
import com.ixvifen.builder.comm.msg.UpdateEvent;
import com.ixvifen.builder.holder.FeedEntry;
import com.ixvifen.builder.holder.FeedUpdateHolder;
import com.ixvifen.builder.holder.IndexRangeEvent;
import com.ixvifen.builder.holder.StringHolder;
import com.ixvifen.builder.model.ActionType;
import com.ixvifen.builder.model.FeedType;
import com.ixvifen.builder.model.WallItem;
import com.ixvifen.builder.model.WallItemList;
import com.squareup.otto.Subscribe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The rules of the feed manager the feed screens rest on: the user's feeds and their events, the
 * pushed updates merged into the loaded lists, and the selection.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedManagerTest {

    /**
     * A fresh log for each test, as JUnit makes a new instance per test method.
     */
    private final List<Object> events = new ArrayList<>();
    private BuilderApplication app;
    private FeedManager feeds;

    @Before
    public void setUp() {
        app = BuilderApplication.getInstance();
        feeds = Section.FEEDS.getFeedManager();
        // Without this the Subscribe methods below never receive the manager's events.
        app.getEventBus().register(this);
    }

    @Subscribe
    public void added(FeedEntry event) {
        events.add("added " + event.name);
    }

    @Subscribe
    public void removed(StringHolder event) {
        // The event carries the feed id, and the name is looked up when the event arrives; the
        // test expects "removed Incoming", so the name is still known then.
        events.add("removed " + feeds.getFeedName(event.value));
    }

    @Subscribe
    public void moved(IndexRangeEvent event) {
        events.add("moved");
    }

    @Subscribe
    public void updated(FeedUpdateHolder event) {
        events.add("updated " + event.key);
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (String feedId : feeds.getVisibleFeedIds()) {
            names.add(feeds.getFeedName(feedId));
        }
        return names;
    }

    private static WallItem item(String id, String sortHash, String message, String... actions) {
        // Values are spliced in without escaping, so ids and messages must not hold quotes; the
        // empty actions array gives the loop below a list to add to.
        WallItem item = GsonProvider.getGson().fromJson("{\"id\":\"" + id + "\",\"sortHash\":\"" + sortHash
                + "\",\"message\":\"" + message + "\",\"ebuilderData\":{\"actions\":[]}}", WallItem.class);
        for (String action : actions) {
            // Each name must match an ActionType constant, or valueOf throws
            // IllegalArgumentException.
            item.getEbuilderData().actions.add(ActionType.valueOf(action));
        }
        return item;
    }

    /** An 'update' event as the server pushes it, through the manager's listener. */
    private void push(String json) {
        // Single quotes become double quotes so tests can write JSON without escaping, which means
        // no payload may contain an apostrophe.
        new FeedUpdateListener(feeds).onEvent(GsonProvider.getGson().fromJson(json.replace('\'', '"'), UpdateEvent.class));
    }

    @Test
    public void feedsAreAddedMovedRenamedAndRemovedWithTheEventsThePagerFollows() {
        String incoming = feeds.addFeed("Incoming", FeedType.feedIncoming);
        String outbox = feeds.addFeed("Outbox", FeedType.feedOutbox);
        String sent = feeds.addFeed("Sent", FeedType.feedSent);
        // A registered thread feed must stay out of the visible ids.
        feeds.registerFeed("feedThread-c-1xyz");
        // a thread screen's feed is no feed of the user's
        assertEquals(Arrays.asList(incoming, outbox, sent), feeds.getVisibleFeedIds());

        // Starting from Incoming, Outbox, Sent, the assertions below expect Sent ahead of Queue
        // once Incoming is removed.
        feeds.moveFeed(0, 2);
        feeds.renameFeed(outbox, "Queue");
        feeds.removeFeed(incoming);
        assertEquals(Arrays.asList("Sent", "Queue"), names());
        // The rename adds no entry among the four logged event types; the move adds a single one.
        assertEquals(Arrays.asList("added Incoming", "added Outbox", "added Sent", "moved", "removed Incoming"), events);
        // A removed feed has no type left.
        assertNull(feeds.getFeedType(incoming));
    }

    @Test
    public void updatesReplaceAddAndDeleteItemsOfLoadedFeedsOnly() {
        String feedId = feeds.addFeed("Incoming", FeedType.feedIncoming);
        String other = feeds.addFeed("Sent", FeedType.feedSent);
        // Items a and b load first, so the feed counts as loaded for the push below.
        feeds.addWallItems(feedId, new WallItemList(Arrays.asList(item("a", "1", "Hi"), item("b", "2", "Bye"))));
        feeds.getUserData(feedId, "a").setChecked(true);
        feeds.getUserData(feedId, "b").setChecked(true);

        // For the loaded feed, a is replaced, c is added with sortHash 0 and b is deleted; the
        // other feed is sent d before any of its items have loaded.
        push("{'" + feedId + "':{'feedId':'" + feedId + "','add':{'a':{'id':'a','sortHash':'1','message':'Hi again'},"
                + "'c':{'id':'c','sortHash':'0','message':'New'}},'delete':{'b':true}},"
                + "'" + other + "':{'feedId':'" + other + "','add':{'d':{'id':'d','sortHash':'1'}}}}");
        assertEquals("Hi again", feeds.getWallItem(feedId, "a").getMessage());
        assertEquals("New", feeds.getWallItem(feedId, "c").getMessage());
        assertNull(feeds.getWallItem(feedId, "b"));
        // the checked item stays checked, the deleted one leaves the selection, the new one is not checked
        assertEquals(Collections.singletonList("a"), feeds.getCheckedIds(feedId));
        // a feed that has not loaded yet takes no items; its page loads them itself
        assertFalse(feeds.hasWallItems(other));
        // Both feeds still get an update event, even though the other feed took no items.
        assertTrue(events.contains("updated " + feedId) && events.contains("updated " + other));

        // While updates are suspended, the push must neither add e nor post any event.
        feeds.setUpdateSuspended(feedId, true);
        events.clear();
        push("{'" + feedId + "':{'feedId':'" + feedId + "','add':{'e':{'id':'e','sortHash':'3'}}}}");
        assertNull(feeds.getWallItem(feedId, "e"));
        assertTrue(events.isEmpty());
    }

    @Test
    public void selectionOffersAnActionOnlyWhenEveryCheckedItemAllowsIt() {
        String feedId = feeds.addFeed("Incoming", FeedType.feedIncoming);
        feeds.addWallItems(feedId, new WallItemList(Arrays.asList(item("a", "1", "Hi", "RESOLVE_STATUS", "CONTENT_DELETE"),
                item("b", "2", "Bye", "RESOLVE_STATUS"), item("c", "3", "Later"))));
        feeds.setItemChecked(feedId, "a", true);
        feeds.setItemChecked(feedId, "b", true);
        // c is unchecked but has its menu open; clearing the selection is expected to close that
        // menu too.
        feeds.getUserData(feedId, "c").setShowMenu(true);

        List<String> checked = feeds.getCheckedIds(feedId);
        // Sorted because the assertion does not rely on the order getCheckedIds returns.
        Collections.sort(checked);
        assertEquals(Arrays.asList("a", "b"), checked);
        assertTrue(feeds.isActionAvailable(feedId, checked, ActionType.RESOLVE_STATUS));
        // b does not allow CONTENT_DELETE, so it is refused for a and b together, while
        // RESOLVE_STATUS, allowed by both, is offered; a alone does allow it.
        assertFalse(feeds.isActionAvailable(feedId, checked, ActionType.CONTENT_DELETE));
        assertTrue(feeds.isActionAvailable(feedId, Collections.singletonList("a"), ActionType.CONTENT_DELETE));

        feeds.clearSelection(feedId);
        assertFalse(feeds.hasChecked(feedId));
        assertFalse(feeds.getUserData(feedId, "c").isShowMenu());
    }
}
