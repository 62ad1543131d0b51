/*
 * Tests the feed manager that a toolbar tap opens over the feeds: adding a feed from a dialog,
 * renaming it, dragging a card, removing one, and going back to the pager, whose pages must then
 * match their titles. Feed order and names are read through feedNames from the FeedManager of
 * Section.FEEDS. The test ends by re-running the application's onCreate and relaunching, to check
 * that order and names were stored. Drags are built from synthetic MotionEvents, and the main
 * looper's clock is advanced to turn a press into a long press.
 */
package com.ixvifen.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.ixvifen.builder.feed.FeedManager;
import com.ixvifen.builder.feed.Section;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The feeds: the feed manager, reached from the feeds' toolbar.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedManagerScreenTest {

    /**
     * Lists the names of the visible feeds, in their order.
     */
    private static List<String> feedNames() {
        FeedManager feeds = Section.FEEDS.getFeedManager();
        List<String> names = new ArrayList<>();
        for (String feedId : feeds.getVisibleFeedIds()) {
            names.add(feeds.getFeedName(feedId));
        }
        return names;
    }

    private static void touch(View view, int action, float x, float y, long downTime) {
        // Every event of one gesture shares downTime, and its metaState is 0. The event is
        // recycled once dispatched, returning it to MotionEvent's pool.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** A long press on the centred card lifts it; it is dropped at x. */
    private static void dropCentredCard(RecyclerView cards, float x) {
        // The child under the RecyclerView's centre is the current card. Its vertical centre is
        // used for all three events, so only x changes. Idling the looper a second after the down
        // event lets the long press fire, lifting the card before the move.
        View centred = cards.findChildViewUnder(cards.getWidth() / 2, cards.getHeight() / 2);
        float y = centred.getTop() + centred.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(cards, MotionEvent.ACTION_DOWN, centred.getLeft() + centred.getWidth() / 2f, y, down);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(cards, MotionEvent.ACTION_MOVE, x, y, down);
        touch(cards, MotionEvent.ACTION_UP, x, y, down);
        AppHarness.settle();
    }

    /** The pager's page at position has the title and shows the item. */
    private static void pageShows(final FeedUi ui, int position, String title, final String itemId) {
        // The pager switches without animation. The title is checked at once, but the list loads
        // asynchronously, so the row is awaited.
        ui.swipeTo(position);
        assertEquals(title, ui.main.getSupportActionBar().getTitle());
        FeedUi.until(() -> ui.shows(itemId));
    }

    @Test
    public void addRenameMoveAndRemoveFeedsThatStayAfterARestart() {
        ActivityController<MainActivity> controller = AppHarness.launch();
        MainActivity main = controller.get();
        AppHarness.settle();
        // The toolbar tap opens the manager on the current feed, Incoming.
        main.findViewById(R.id.toolbar).performClick();
        AppHarness.settle();
        assertEquals("Incoming", main.getSupportActionBar().getTitle());

        main.findViewById(R.id.btn_add).performClick();
        AppHarness.settle();
        // The added Sent feed becomes the current card. After the rename it is at index 10 of the
        // visible feeds.
        FeedUi.choose("Sent");
        assertEquals("Sent", main.getSupportActionBar().getTitle());
        main.findViewById(R.id.btn_rename).performClick();
        AppHarness.settle();
        ((EditText) dialog().getWindow().getDecorView().getTouchables().get(0)).setText("Sent by us");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.settle();
        assertEquals("Sent by us", main.getSupportActionBar().getTitle());
        assertEquals("Sent by us", feedNames().get(10));

        // a long press on the centred card lifts it; it is dropped on the card to its left
        RecyclerView cards = (RecyclerView) main.findViewById(R.id.recycler_view);
        // Dropping at x = 30, near the left edge, moves the card one place left: Sent by us goes
        // from index 10 to 9 and Unpublished shifts to 10.
        dropCentredCard(cards, 30);
        assertEquals("Sent by us", feedNames().get(9));
        assertEquals("Unpublished", feedNames().get(10));

        main.findViewById(R.id.btn_delete).performClick();
        AppHarness.settle();
        // The delete confirmation names the feed it removes.
        assertTrue(AppHarness.visibleTexts(dialog().getWindow().getDecorView()).toString().contains("Sent by us"));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.settle();
        assertFalse(feedNames().contains("Sent by us"));
        main.findViewById(R.id.btn_add).performClick();
        AppHarness.settle();
        FeedUi.choose("Drafts");
        main.findViewById(R.id.btn_rename).performClick();
        AppHarness.settle();
        ((EditText) dialog().getWindow().getDecorView().getTouchables().get(0)).setText("My drafts");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.settle();

        // a tap on a card goes back to the feeds, which the pager now shows
        cards.findChildViewUnder(cards.getWidth() / 2, cards.getHeight() / 2).performClick();
        AppHarness.settle();
        FeedUi ui = new FeedUi(main);
        // There are 11 feeds after removing Sent by us and adding Drafts.
        assertEquals(11, ui.browser().feedIds.size());
        assertEquals("My drafts", main.getSupportActionBar().getTitle());
        assertTrue(ui.shows("c-403"));

        // the pages follow a move and a removal in the middle: each shows the feed of its title
        ui.swipeTo(0);
        main.findViewById(R.id.toolbar).performClick();
        AppHarness.settle();
        cards = (RecyclerView) main.findViewById(R.id.recycler_view);
        // Dropping near the right edge moves the first card one place right. Page 0 then shows
        // Direct messages and page 1 Incoming.
        dropCentredCard(cards, cards.getWidth() - 30);
        main.onBackPressed();
        AppHarness.settle();
        pageShows(ui, 0, "Direct messages", "c-301");
        pageShows(ui, 1, "Incoming", "c-101");
        ui.swipeTo(5);
        main.findViewById(R.id.toolbar).performClick();
        AppHarness.settle();
        // Removing the feed at position 5 shifts the later feeds down one page, so Drafts moves
        // onto page 5 and For approval onto page 6.
        main.findViewById(R.id.btn_delete).performClick();
        AppHarness.settle();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.settle();
        main.onBackPressed();
        AppHarness.settle();
        pageShows(ui, 5, "Drafts", "c-403");
        pageShows(ui, 6, "For approval", "c-405");
        List<String> before = feedNames();
        assertEquals("My drafts", before.get(9));

        // the process starts again: the stored feeds come back in their order and names
        controller.pause().stop().destroy();
        // Re-running onCreate rebuilds the application's state, so the relaunched activity shows
        // only what was stored.
        RuntimeEnvironment.getApplication().onCreate();
        AppHarness.launch();
        assertEquals(before, feedNames());
    }
}
