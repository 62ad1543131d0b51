/*
 * Robolectric tests for the screens that a feed item's footer icons open: thread detail with its
 * photo browser, direct-message conversation, internal comments, like as a page, retweet and
 * assignment. Each test launches MainActivity, wraps it in FeedUi, pushes or changes items through
 * AppHarness.server, and waits with FeedUi.until for the UI or the store to follow. The static
 * helpers find the screen on top, open a row's footer and tap an icon, locate rows and photos,
 * send a synthetic left swipe, and fire toolbar menu items.
 */
package com.ixvifen.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The feeds: the screens an item opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemScreensTest {

    /** The screen pushed over the feeds. */
    private static Fragment screen(MainActivity main) {
        // Pushed screens replace the pager in R.id.page, so this is the fragment currently shown.
        return main.getSupportFragmentManager().findFragmentById(R.id.page);
    }

    /** Opens the row's footer and taps its icon. */
    private static void tapIcon(FeedUi ui, String id, int iconId) {
        // The first click opens the row's footer; the row is looked up again after settling so the
        // icon is taken from the row as laid out with its footer open.
        ui.row(id).performClick();
        AppHarness.settle();
        ui.row(id).findViewById(iconId).performClick();
        AppHarness.settle();
    }

    private static ImageView photo(View view) {
        // The photo is recognised as the first ImageView, depth-first, that has no id and a click
        // listener, which sets it apart from the footer's icons since those have ids.
        if (view instanceof ImageView && view.getId() == View.NO_ID && view.hasOnClickListeners()) {
            return (ImageView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ImageView found = photo(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The row of a thread's list that shows the item's message. */
    private static View threadRow(ListView list, String id) {
        int i = 0;
        // Walks the laid-out children from the first one until a row shows the item's message.
        while (!AppHarness.visibleTexts(list.getChildAt(i)).contains(FeedUi.message(id))) {
            i++;
        }
        return list.getChildAt(i);
    }

    @Test
    public void threadDetailConversationAndPhotos() {
        final MainActivity main = AppHarness.launch().get();
        final FeedUi ui = new FeedUi(main);
        AppHarness.settle();
        JsonObject post = FeedUi.item("c-201");
        // A copy of c-201's first photo with a second image URL is appended and pushed, so the
        // thread's post carries two photos.
        JsonObject photo = post.getAsJsonArray("media").get(0).getAsJsonObject().deepCopy();
        photo.addProperty("image", AppHarness.server.url() + "/images/media-201b.png");
        post.getAsJsonArray("media").add(photo);
        AppHarness.server.receive(post);

        // a reply opens its thread: the post, the reply and the one after it, and older replies on demand
        tapIcon(ui, "c-106", R.id.icon_show_detail);
        // The thread opens asynchronously, so this waits until the pushed FeedFragment shows a
        // reply text.
        FeedUi.until(() -> screen(main) instanceof FeedFragment
                && AppHarness.visibleTexts(screen(main).getView()).contains("Yes Maria, size 38 is in stock."));
        final View thread = screen(main).getView();
        List<String> texts = AppHarness.visibleTexts(thread);
        assertTrue(texts.contains(FeedUi.message("c-201")));
        assertTrue(texts.contains(FeedUi.message("c-106")));
        assertFalse(texts.contains(FeedUi.message("c-105")));
        // Tapping the header loads the older replies, which brings in c-105.
        thread.findViewById(R.id.txt_header).performClick();
        FeedUi.until(() -> AppHarness.visibleTexts(thread).contains(FeedUi.message("c-105")));
        // the post with its header, and the three replies
        assertEquals(4, ((ListView) thread.findViewById(R.id.list_view)).getAdapter().getCount());

        photo(thread).performClick();
        // The photo click starts an activity; its intent is taken from the shadow and used to
        // build the image browser by hand.
        Intent browse = shadowOf(main).getNextStartedActivity();
        ImageBrowserActivity browser = Robolectric.buildActivity(ImageBrowserActivity.class, browse).setup().get();
        ViewPager photos = (ViewPager) browser.findViewById(R.id.pager);
        assertEquals(2, photos.getAdapter().getCount());
        photos.setCurrentItem(1);
        assertEquals(1, photos.getCurrentItem());
        // The second URL in the "image urls" extra is the photo appended above.
        assertTrue(browse.getStringArrayListExtra("image urls").get(1).endsWith("media-201b.png"));

        // the open thread follows pushes: a new reply through its banner, a reply deleted, a status set on a row
        JsonObject reply = FeedUi.post("c-108", "p-fb-1", "fbu-4", 60000, "Do you ship to Austria?");
        reply.addProperty("parentId", "c-201");
        AppHarness.server.receive(reply);
        final View banner = thread.findViewById(R.id.add_items_view);
        // New replies are announced by a banner, and its first child loads them into the list.
        FeedUi.until(banner::isShown);
        ((ViewGroup) banner).getChildAt(0).performClick();
        final ListView replies = (ListView) thread.findViewById(R.id.list_view);
        // Scrolls to the end so the new reply's row is laid out before its text is looked for.
        replies.setSelection(4);
        FeedUi.until(() -> AppHarness.visibleTexts(thread).contains("Do you ship to Austria?"));
        JsonObject deleted = FeedUi.item("c-105");
        // Adding "deleted" to c-105's statuses and pushing it takes the reply out, bringing the
        // count back to four.
        deleted.getAsJsonObject("ebuilderData").getAsJsonArray("statuses").add("deleted");
        AppHarness.server.receive(deleted);
        FeedUi.until(() -> replies.getAdapter().getCount() == 4);
        replies.setSelection(0);
        AppHarness.settle();
        assertFalse(AppHarness.visibleTexts(thread).contains(FeedUi.message("c-105")));
        // The check icon opens a status chooser; picking "Done" should swap the icon's drawable to
        // post_check_done, which the shadow reports by resource id.
        threadRow(replies, "c-106").findViewById(R.id.post_check).performClick();
        AppHarness.settle();
        FeedUi.choose("Done");
        FeedUi.until(() -> shadowOf(((ImageView) threadRow(replies, "c-106").findViewById(R.id.post_check)).getDrawable())
                .getCreatedFromResId() == R.drawable.post_check_done);
        main.onBackPressed();
        AppHarness.settle();
        // After going back, the feed still shows c-101 and c-106.
        assertTrue(ui.shows("c-101") && ui.shows("c-106"));

        // an outbox post has no thread: it opens alone
        ui.swipeTo(2);
        // In the pager's third page (index 2) an outbox post opens alone, so c-401 is absent from
        // its detail screen.
        tapIcon(ui, "c-402", R.id.icon_show_detail);
        FeedUi.until(() -> screen(main) instanceof FeedFragment
                && AppHarness.visibleTexts(screen(main).getView()).contains(FeedUi.message("c-402")));
        assertFalse(AppHarness.visibleTexts(screen(main).getView()).contains(FeedUi.message("c-401")));

        // a direct message opens its conversation, which follows new messages
        main.onBackPressed();
        AppHarness.settle();
        ui.swipeTo(1);
        tapIcon(ui, "c-301", R.id.icon_show_detail);
        assertTrue(screen(main) instanceof DirectMessageDetailFragment);
        assertTrue(AppHarness.visibleTexts(screen(main).getView()).contains("Sorry Peter, we are checking it with the courier."));
        JsonObject conversation = FeedUi.item("c-301");
        // The first message is copied under a new id and text and appended, so the pushed
        // conversation holds one more message.
        JsonObject message = conversation.getAsJsonArray("messages").get(0).getAsJsonObject().deepCopy();
        message.addProperty("id", "m-9");
        message.addProperty("message", "It has just arrived, thank you!");
        conversation.getAsJsonArray("messages").add(message);
        AppHarness.server.receive(conversation);
        FeedUi.until(() -> AppHarness.visibleTexts(screen(main).getView()).contains("It has just arrived, thank you!"));
    }

    /** Taps an item of the toolbar's menu, as the screen on top filled it. */
    private static void menuItem(MainActivity main, int id) {
        // Invalidating makes the top screen refill the toolbar menu before the item is fired by
        // id.
        main.invalidateOptionsMenu();
        AppHarness.settle();
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        AppHarness.settle();
    }

    private static void swipeLeft(View list, View row) {
        // The gesture stays at the row's vertical middle, in list coordinates since getTop is
        // relative to the list, and moves x from 300 through 250 to 100 before lifting; every
        // event shares the same down time.
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        for (float[] step : new float[][] {{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 250},
                {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}}) {
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), (int) step[0], step[1], y, 0);
            list.dispatchTouchEvent(event);
            // Each obtained event is recycled once dispatched.
            event.recycle();
        }
        AppHarness.settle();
    }

    @Test
    public void internalCommentsAddedAndDeleted() {
        final MainActivity main = AppHarness.launch().get();
        FeedUi ui = new FeedUi(main);
        AppHarness.settle();
        tapIcon(ui, "c-101", R.id.icon_internalcomments);
        final View comments = screen(main).getView();
        assertTrue(AppHarness.visibleTexts(comments).contains("@Bob we do, 5 EUR shipping"));

        ((EditText) comments.findViewById(R.id.et_new_int_comment)).setText("Sent by courier today");
        menuItem(main, R.id.action_send);
        // Waits for both the new comment in the store and the author's name on screen.
        FeedUi.until(() -> FeedUi.builderData("c-101").contains("Sent by courier today")
                && AppHarness.visibleTexts(comments).contains("Alice Martin"));

        // the first comment (list position 2, after the item and the title) is swiped away
        ListView list = (ListView) comments.findViewById(R.id.listView);
        // Child indexes count from the first visible position, so 2 - getFirstVisiblePosition()
        // gives the on-screen row for list position 2.
        ViewGroup row = (ViewGroup) list.getChildAt(2 - list.getFirstVisiblePosition());
        swipeLeft(list, row);
        // The swipe reveals the delete button, the first child of the row's first child.
        View delete = ((ViewGroup) row.getChildAt(0)).getChildAt(0);
        assertTrue(delete.isShown());
        delete.performClick();
        // The swiped comment is ic-1, which the store loses once the delete succeeds.
        FeedUi.until(() -> !FeedUi.builderData("c-101").contains("\"id\":\"ic-1\""));
        List<String> texts = AppHarness.visibleTexts(comments);
        assertFalse(texts.contains("@Bob we do, 5 EUR shipping"));
        assertTrue(texts.contains("Sent by courier today"));
    }

    @Test
    public void likeAndUnlikeAsAPage() {
        final MainActivity main = AppHarness.launch().get();
        final FeedUi ui = new FeedUi(main);
        final ListView pages = pagesFor(ui, "c-101", R.id.icon_like);

        // Clicking the only page likes c-101 as Demo Shop, which the store records in
        // likedByPageIds and counts in likeCount.
        pages.performItemClick(pages.getChildAt(0), 0, 0);
        FeedUi.until(() -> checkIcon(pages) == R.drawable.ic_checked);
        assertTrue(FeedUi.builderData("c-101").contains("\"likedByPageIds\":[\"p-fb-1\"]"));
        assertEquals(1, FeedUi.item("c-101").get("likeCount").getAsInt());

        pages.performItemClick(pages.getChildAt(0), 0, 0);
        FeedUi.until(() -> checkIcon(pages) == R.drawable.ic_not_checked);
        assertEquals(0, FeedUi.item("c-101").get("likeCount").getAsInt());

        // the post is gone from the network meanwhile: the refused like leaves the row as it was
        JsonObject gone;
        synchronized (AppHarness.server.store()) {
            // With c-101 removed from the store, the like is refused; the hidden progress bar
            // marks the request's end, and the item is put back afterwards.
            gone = AppHarness.server.store().items().remove("c-101");
        }
        pages.performItemClick(pages.getChildAt(0), 0, 0);
        FeedUi.until(() -> !pages.getChildAt(0).findViewById(R.id.progress_bar).isShown());
        assertEquals(R.drawable.ic_not_checked, checkIcon(pages));
        synchronized (AppHarness.server.store()) {
            AppHarness.server.store().items().put("c-101", gone);
        }
        main.onBackPressed();
        AppHarness.settle();
        // The feed row's like icon also stays unchecked after the refused like.
        assertFalse(((Checkable) ui.row("c-101").findViewById(R.id.icon_like)).isChecked());
    }

    /** The pages offered for the item from its footer icon: Demo Shop, the one page of its network allowed to. */
    private static ListView pagesFor(FeedUi ui, String id, int iconId) {
        AppHarness.settle();
        tapIcon(ui, id, iconId);
        // The page list is taken from the screen that the icon pushed.
        ListView pages = (ListView) screen(ui.main).getView().findViewById(R.id.listView);
        assertEquals(Arrays.asList("Demo Shop"), AppHarness.visibleTexts(pages));
        return pages;
    }

    private static int checkIcon(ListView pages) {
        // The resource id the first row's check drawable was created from: ic_checked or
        // ic_not_checked.
        return shadowOf(((ImageView) pages.getChildAt(0).findViewById(R.id.icon_checked)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void retweetAsChosenPages() {
        final MainActivity main = AppHarness.launch().get();
        final FeedUi ui = new FeedUi(main);
        ListView pages = pagesFor(ui, "c-103", R.id.icon_retweet);
        pages.performItemClick(pages.getChildAt(0), 0, 0);
        // Confirming returns to the feed pager, and the share count then rises in the store and on
        // the row.
        menuItem(main, R.id.action_done);
        assertTrue(screen(main) instanceof FeedPagerFragment);
        FeedUi.until(() -> FeedUi.item("c-103").get("shareCount").getAsInt() == 1);
        FeedUi.until(() -> "1".equals(((TextView) ui.row("c-103").findViewById(R.id.txt_share_count)).getText().toString()));

        // The pager's fourth page (index 3) then lists c-103.
        ui.swipeTo(3);
        FeedUi.until(() -> AppHarness.visibleTexts(ui.list()).contains(FeedUi.message("c-103")));
    }

    @Test
    public void assignUsersWithAPriorityAndANote() {
        final MainActivity main = AppHarness.launch().get();
        final FeedUi ui = new FeedUi(main);
        AppHarness.settle();
        // Before assigning, the footer's assign icon is unchecked.
        assertFalse(((Checkable) openFooter(ui, "c-103").findViewById(R.id.icon_assign)).isChecked());
        ui.row("c-103").findViewById(R.id.icon_assign).performClick();
        AppHarness.settle();
        View assign = screen(main).getView();
        ListView people = (ListView) assign.findViewById(R.id.listView);
        List<String> rows = new ArrayList<>();
        // Header views are skipped; texts from each remaining child are flattened, one per role or
        // user row.
        for (int i = people.getHeaderViewsCount(); i < people.getChildCount(); i++) {
            rows.addAll(AppHarness.visibleTexts(people.getChildAt(i)));
        }
        // the roles of the item's page, with their users
        assertEquals(Arrays.asList("Moderator", "Carla Ruiz", "Page admin", "Alice Martin"), rows);

        // The index within the flattened texts plus the header count gives Carla's list position;
        // this holds only while each row shows exactly one text.
        int carla = rows.indexOf("Carla Ruiz") + people.getHeaderViewsCount();
        people.performItemClick(people.getChildAt(carla), carla, people.getItemIdAtPosition(carla));
        // a search that hides her keeps her among the assigned
        ((SearchView) assign.findViewById(R.id.searchView)).setQuery("Alice", false);
        assign.findViewById(R.id.assignment_priority).performClick();
        AppHarness.settle();
        // The priority chooser sets "High", stored in the assignment as "high".
        FeedUi.choose("High");
        ((EditText) assign.findViewById(R.id.et_assignment_task)).setText("Answer about the sale");
        menuItem(main, R.id.action_assign_confirm);

        assertTrue(screen(main) instanceof FeedPagerFragment);
        FeedUi.until(() -> FeedUi.builderData("c-103").contains("u-3"));
        // assignedUsers in the store holds the priority and the task text entered above.
        String assigned = FeedUi.item("c-103").getAsJsonObject("ebuilderData").getAsJsonObject("assignedUsers").toString();
        assertTrue(assigned.contains("\"priority\":\"high\""));
        assertTrue(assigned.contains("Answer about the sale"));
        FeedUi.until(() -> ((Checkable) openFooter(ui, "c-103").findViewById(R.id.icon_assign)).isChecked());
    }

    /** The row with its footer open. */
    private static View openFooter(FeedUi ui, String id) {
        // The row is clicked only when its footer is hidden, so a footer already open is not
        // clicked again.
        if (!ui.row(id).findViewById(R.id.layout_footer).isShown()) {
            ui.row(id).performClick();
            AppHarness.settle();
        }
        return ui.row(id);
    }
}
