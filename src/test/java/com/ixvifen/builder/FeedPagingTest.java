/*
 * Follows a feed page as new items arrive, as the network drops and returns, as older pages load
 * at the end of the list, and when a feed is empty. Items are pushed into the backend server with
 * FeedUi.post, each given an age in milliseconds.
 */
package com.ixvifen.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The feeds: new items, going offline and back, older pages, an empty feed.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedPagingTest {

    @Test
    public void newItemsOfflineOlderPagesAndEmptyFeed() {
        final FeedUi ui = new FeedUi(AppHarness.launch().get());
        AppHarness.settle();

        // A new item is not inserted straight away. A banner counts it, as 1 new item, until
        // tapped.
        AppHarness.server.receive(FeedUi.post("c-900", "p-fb-1", "fbu-2", 60000, "Is the shop open on Sunday?"));
        final View banner = ui.page().getView().findViewById(R.id.add_items_view);
        FeedUi.until(() -> banner.isShown());
        assertEquals("1 new item", AppHarness.visibleTexts(banner).get(0));
        assertFalse(ui.shows("c-900"));
        ((ViewGroup) banner).getChildAt(0).performClick();
        FeedUi.until(() -> ui.shows("c-900"));
        assertFalse(banner.isShown());
        // one older than the top item: the list keeps its top row and lays out the new one
        AppHarness.server.receive(FeedUi.post("c-902", "p-fb-1", "fbu-3", 4 * 3600000L, "Do you have it in red?"));
        FeedUi.until(() -> banner.isShown());
        ((ViewGroup) banner).getChildAt(0).performClick();
        FeedUi.until(() -> AppHarness.visibleTexts(ui.row("c-902")).contains("Do you have it in red?"));

        View error = ui.page().getView().findViewById(R.id.errorView);
        // Offline, the error view shows No connection. c-901 arrives at the server meanwhile and
        // appears once the network is back.
        FeedUi.network(false);
        assertTrue(error.isShown());
        assertEquals("No connection", AppHarness.visibleTexts(error).get(0));
        AppHarness.server.receive(FeedUi.post("c-901", "p-fb-1", "fbu-3", 30000, "Asked while you were offline"));
        FeedUi.network(true);
        FeedUi.until(() -> ui.shows("c-901"));
        assertFalse(error.isShown());

        // Twelve published posts, c-9510 to c-9521, are i days old for i from 10 to 21. On page 3
        // the first load holds 10 items without c-9521, the oldest. Scrolling to the last row
        // loads more, to 15.
        for (int i = 10; i < 22; i++) {
            JsonObject old = FeedUi.post("c-95" + i, "p-fb-1", "fb-100", 86400000L * i, "Older post " + i);
            old.addProperty("isPublished", true);
            AppHarness.server.receive(old);
        }
        ui.swipeTo(3);
        assertEquals(10, ui.page().adapter.getCount());
        assertFalse(ui.shows("c-9521"));
        ui.list().setSelection(ui.list().getCount() - 1);
        FeedUi.until(() -> ui.page().adapter.getCount() == 15);
        assertTrue(ui.shows("c-9521"));

        // Page 8 has no items and shows the feed_empty view.
        ui.swipeTo(8);
        assertTrue(ui.page().getView().findViewById(R.id.feed_empty).isShown());
    }
}
