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
 * Job 4 of the feeds: the feed manager, reached from the feeds' toolbar.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedManagerScreenTest {

    private static List<String> feedNames() {
        FeedManager feeds = Section.FEEDS.getFeedManager();
        List<String> names = new ArrayList<>();
        for (String feedId : feeds.getVisibleFeedIds()) {
            names.add(feeds.getFeedName(feedId));
        }
        return names;
    }

    private static void touch(View view, int action, float x, float y, long downTime) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void addRenameMoveAndRemoveFeedsThatStayAfterARestart() {
        ActivityController<MainActivity> controller = AppHarness.launch();
        MainActivity main = controller.get();
        AppHarness.settle();
        main.findViewById(R.id.toolbar).performClick();
        AppHarness.settle();
        assertEquals("Incoming", main.getSupportActionBar().getTitle());

        main.findViewById(R.id.btn_add).performClick();
        AppHarness.settle();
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
        View centred = cards.findChildViewUnder(cards.getWidth() / 2, cards.getHeight() / 2);
        float y = centred.getTop() + centred.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(cards, MotionEvent.ACTION_DOWN, centred.getLeft() + centred.getWidth() / 2f, y, down);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(cards, MotionEvent.ACTION_MOVE, 30, y, down);
        touch(cards, MotionEvent.ACTION_UP, 30, y, down);
        AppHarness.settle();
        assertEquals("Sent by us", feedNames().get(9));
        assertEquals("Unpublished", feedNames().get(10));

        main.findViewById(R.id.btn_delete).performClick();
        AppHarness.settle();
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
        assertEquals(11, ui.browser().feedIds.size());
        assertEquals("My drafts", main.getSupportActionBar().getTitle());
        assertTrue(ui.shows("c-403"));
        List<String> before = feedNames();
        assertEquals("My drafts", before.get(10));

        // the process starts again: the stored feeds come back in their order and names
        controller.pause().stop().destroy();
        RuntimeEnvironment.getApplication().onCreate();
        AppHarness.launch();
        assertEquals(before, feedNames());
    }
}
