/*
 * Exercises the drawer's debug entries in a build flagged debuggable, against the backend server
 * that AppHarness runs in the same process. The single test walks the entries in order and checks
 * each effect on the screen or in the server's store. It covers the overlay (its feed info,
 * console lines after a network drop, moving between corners, closing), then a forced login with a
 * data refresh, creating feeds, and finally the photo and video posts. networkDropsAndReturns is
 * static and package-visible, and performs a connectivity change for any Context.
 */
package com.ixvifen.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixvifen.builder.feed.FeedManager;
import com.ixvifen.builder.feed.Section;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.backend.BackendServer;
import standin.backend.Store;

@RunWith(RobolectricTestRunner.class)
public class DebugToolsTest {

    /**
     * The network goes away and comes back.
     */
    static void networkDropsAndReturns(Context context) {
        // The loop announces a disconnected Wi-Fi network first, then a connected one. Each state
        // is set on the shadowed ConnectivityManager before the CONNECTIVITY_ACTION broadcast, so
        // receivers that read the active network see the new state. settle() lets them run before
        // the next state is set.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (boolean connected : new boolean[] {false, true}) {
            shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(connected
                    ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, connected));
            context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            AppHarness.settle();
        }
    }

    @Test
    public void debugToolsOfADebuggableBuild() {
        // The flag is set on the application before launch. The expected list below has the six
        // Debug entries, which DrawerTest, launching without this flag, does not see.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        final MainActivity main = AppHarness.launch().get();
        ListView items = (ListView) main.findViewById(R.id.list_navigation);
        List<String> texts = new ArrayList<>();
        // Reads every adapter item rather than the visible rows, so entries below the fold count
        // too. Each NavigationItem holds a string resource id that getString turns into its title.
        for (int i = 0; i < items.getCount(); i++) {
            texts.add(main.getString(((com.ixvifen.builder.model.NavigationItem) items.getItemAtPosition(i)).getText()));
        }
        assertEquals("[Feeds, Publisher, Settings, About, Feedback, Log out, Debug: show overlay, Debug: refresh data, "
                + "Debug: create feeds, Debug: force a new login, Debug: create a photo post, Debug: create a video post]",
                texts.toString());

        final View overlay = main.findViewById(R.id.debug_overlay);
        assertEquals(View.GONE, overlay.getVisibility());
        Screens.drawer(main, "Debug: show overlay");
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // The overlay opens on the current feed, feedIncoming.
        assertTrue(((TextView) overlay.findViewById(R.id.text_feedinfo)).getText().toString().startsWith("Current feed: feedIncoming"));
        networkDropsAndReturns(main);
        // The console line appears only after the network comes back and the feed reloads
        // asynchronously, so the test polls instead of asserting at once.
        AppHarness.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) overlay.findViewById(R.id.text_console)).getText().toString().contains("Reloading feed feedIncoming");
            }
        });
        // A tap moves the overlay to another corner. Only a change of gravity is checked, not
        // which corner it moved to.
        int corner = ((FrameLayout.LayoutParams) overlay.getLayoutParams()).gravity;
        overlay.performClick();
        assertNotEquals(corner, ((FrameLayout.LayoutParams) overlay.getLayoutParams()).gravity);
        overlay.findViewById(R.id.close).performClick();
        assertEquals(View.GONE, overlay.getVisibility());

        // The label is added to the store before the refresh, so its arrival in the bulk data
        // cache proves the refresh reached the server. The forced login must add exactly one
        // session.
        Store store = AppHarness.server.store();
        final int sessions = store.sessions().size();
        JsonObject label = new JsonObject();
        label.addProperty("labelId", "l-9");
        label.addProperty("name", "Debug");
        store.labels().add("l-9", label);
        Screens.drawer(main, "Debug: force a new login");
        Screens.drawer(main, "Debug: refresh data");
        AppHarness.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.getBuilderApplication().getBulkDataCache().getData().labels.containsKey("l-9");
            }
        });
        assertEquals(sessions + 1, store.sessions().size());

        // Create feeds appends one feed, named Sent, at index count. The screen then returns to
        // the feed pager with the first drawer entry checked.
        FeedManager feeds = Section.FEEDS.getFeedManager();
        int count = feeds.getVisibleFeedIds().size();
        Screens.drawer(main, "Debug: create feeds");
        assertEquals(count + 1, feeds.getVisibleFeedIds().size());
        assertEquals("Sent", feeds.getFeedName(feeds.getVisibleFeedIds().get(count)));
        assertTrue(Screens.page(main) instanceof FeedPagerFragment);
        assertTrue(items.isItemChecked(0));

        // the page the debug posts go to
        JsonObject page = store.pages().getAsJsonObject("p-fb-1").deepCopy();
        // A copy of page p-fb-1 is stored under pageId 4416, the page the photo post's pageId is
        // checked against.
        page.addProperty("pageId", "4416");
        store.addPage(BackendServer.ACCOUNT_ID, page);
        long start = System.currentTimeMillis();
        Screens.drawer(main, "Debug: create a photo post");
        Screens.drawer(main, "Debug: create a video post");
        // the screen waits for the answers, not for the 60 s timeout
        assertTrue(System.currentTimeMillis() - start < 30000);
        // The store's last two items are taken as the photo and then the video, so this relies on
        // items() iterating in creation order.
        List<JsonObject> posts = new ArrayList<>(store.items().values());
        JsonObject photo = posts.get(posts.size() - 2);
        JsonObject video = posts.get(posts.size() - 1);
        assertEquals("test photo", photo.get("message").getAsString());
        assertEquals("[\"photo\"]", photo.get("type").toString());
        assertEquals("4416", photo.get("pageId").getAsString());
        assertEquals("test video", video.get("message").getAsString());
        assertEquals("https://www.youtube.com/watch?v=LpI2JSn2o0A",
                video.getAsJsonArray("media").get(0).getAsJsonObject().get("source").getAsString());
    }
}
