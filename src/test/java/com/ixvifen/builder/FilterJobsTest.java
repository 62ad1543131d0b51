/*
 * Robolectric tests that drive MainActivity's filter, saved-filter, label and managed-page screens
 * with taps, fragment menus and dialogs, then check what the screens show and what
 * AppHarness.server's store holds. The screen helpers resolve the fragment on top of R.id.page and
 * find its views and list rows. The feed helpers find the current feed's page inside
 * FeedPagerFragment, and the backend helpers read the store under its lock. Each action is
 * followed by AppHarness.settle(), and asynchronous results are awaited by AppHarness.waitFor
 * polling a Callable. The field main must be set by launch or relaunch before any helper runs.
 */
package com.ixvifen.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.menu.MenuBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixvifen.builder.common.TimeUtils;
import com.ixvifen.builder.feed.FeedManager;
import com.ixvifen.builder.feed.Section;
import com.ixvifen.builder.view.CheckableImageView;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import standin.backend.Store;

/**
 * The filter, saved-filter, label and page jobs, driven through the screens against the backend
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp")
public class FilterJobsTest {

    /**
     * The activity under test; every test assigns it from AppHarness.launch or relaunch, and every
     * screen and feed helper dereferences it.
     */
    private MainActivity main;

    @Test
    public void filterTheFeedByNetworkLabelDatesAndNumbersThenClearIt() {
        main = AppHarness.launch().get();
        openFilter();
        // Each selection screen is confirmed with action_done, through pick or menu, so the filter
        // screen is back on top before the next item is tapped.
        tap(R.id.item_label);
        pick("Follow up");
        view(R.id.filter_fb_button).performClick();
        tap(R.id.date_picker);
        tapRow("Last week");
        menu(R.id.action_done);
        tap(R.id.item_sorted_by);
        pick("Like");
        applyUnnamed();
        // Waits until c-103 is shown, then asserts that c-101 and c-104 are absent from the
        // current feed.
        waitForFeed("c-103", "c-101", "c-104");
        // A filter applied without a name is titled "Filter" over the feed.
        assertEquals("Filter", filterName());

        // Closing the filter restores the unfiltered feed, so c-101 appears again.
        feedView().findViewById(R.id.feed_filter_close).performClick();
        waitForFeed("c-101");

        // a custom range: a "to" date before "from" takes "from" along
        openFilter();
        tap(R.id.date_picker);
        tap(R.id.to_date_layout);
        // DatePickerDialog months are zero-based while Joda's getMonthOfYear is one-based, hence
        // the minus one below; for March, getMonthOfYear gives 3 and updateDate receives 2.
        DateTime day = new DateTime().minusDays(2);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.getYear(), day.getMonthOfYear() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Settles so the confirmed date has reached both the to and from fields before they are
        // read.
        AppHarness.settle();
        assertEquals(TimeUtils.formatDate(day), text(R.id.from_date));
        assertEquals(TimeUtils.formatDate(day), text(R.id.to_date));
        menu(R.id.action_done);
        // The date row shows the range as "from - to"; with both ends on the same day the date
        // appears twice.
        assertEquals(TimeUtils.formatDate(day) + " - " + TimeUtils.formatDate(day), text(R.id.value));
        tap(R.id.item_range);
        pick("Likes");
        applyUnnamed();
        waitForFeed("c-104", "c-101", "c-103");
    }

    @Test
    public void saveTheFilterPickASavedOneAndKeepItAfterARestart() {
        main = AppHarness.launch().get();
        openFilter();
        view(R.id.filter_fb_button).performClick();
        menu(R.id.action_filter_done);
        // field takes the first EditText in the name dialog's view tree.
        field(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText("all twitter");
        button(DialogInterface.BUTTON_POSITIVE);
        waitForFeed("c-103", "c-101");
        // savedFilter polls the store until a filter with this name exists, because the save
        // reaches the server asynchronously.
        JsonObject saved = savedFilter("all twitter");
        assertEquals("[{\"socialMedia\":{\"items\":[\"twitter\",\"gplus\"]}}]",
                saved.getAsJsonObject("filterData").get("must").toString());
        assertEquals("all twitter", filterName());

        openFilter();
        // Waits until the bulk data cache holds both saved filters, so the saved-filter list is
        // not read before the cache has the new one.
        AppHarness.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.getBuilderApplication().getBulkDataCache().getData().filters.size() == 2;
            }
        });
        tap(R.id.item_saved_filters);
        // by name, whatever the case
        assertEquals(Arrays.asList("all twitter", "Urgent on Facebook"), rows());
        tapRow("Urgent on Facebook");
        menu(R.id.action_done);
        // After a saved filter is chosen, the count row shows its name.
        assertEquals("Urgent on Facebook", text(R.id.count));
        // an unchanged saved filter applies without the name dialog
        menu(R.id.action_filter_done);
        waitForFeed("c-101", "c-103", "c-102");

        // After a restart the app comes back with the last applied saved filter, so the feed is
        // still filtered.
        main = AppHarness.relaunch().get();
        waitForFeed("c-101", "c-102");
        assertEquals("Urgent on Facebook", filterName());
    }

    @Test
    public void renameAndDeleteSavedFiltersAndAFailedDeleteComesBack() {
        // The server is started and f-2 is seeded before relaunch, so the app loads it together
        // with f-1 at start.
        AppHarness.startServer();
        JsonObject weekend = new JsonObject();
        weekend.addProperty("filterId", "f-2");
        weekend.addProperty("filterName", "Weekend");
        // saved elsewhere with a range open at its end
        weekend.add("filterData", JsonParser.parseString(
                "{\"must\":[{\"dateAndTime\":{\"field\":\"created_time\",\"range\":{\"gte\":\"2026-01-01T00:00:00.000Z\"}}}]}"));
        AppHarness.server.store().filters().add("f-2", weekend);
        main = AppHarness.relaunch().get();
        openFilter();
        tap(R.id.item_saved_filters);
        tapRow("Weekend");
        menu(R.id.action_done);
        // With a range that has only a gte bound, the row shows the from date followed by " - "
        // and nothing after it.
        assertEquals(TimeUtils.formatDate(new DateTime("2026-01-01T00:00:00.000Z")) + " - ", text(R.id.value));
        tap(R.id.item_saved_filters);
        // action_edit_filter switches the saved-filter list into editing, where rows are renamed
        // by tap and deleted by swipe.
        menu(R.id.action_edit_filter);
        assertEquals(Arrays.asList("Urgent on Facebook", "Weekend"), rows());

        // The criteria are captured before the rename, so that the rename can be shown to change
        // only filterName.
        JsonObject criteria = savedFilters().getAsJsonObject("f-1").get("filterData").getAsJsonObject();
        rename("Urgent on Facebook", "Urgent FB");
        waitForRows("Urgent FB", "Weekend");
        assertEquals("Urgent FB", savedFilters().getAsJsonObject("f-1").get("filterName").getAsString());
        assertEquals(criteria, savedFilters().getAsJsonObject("f-1").get("filterData"));

        swipeDelete("Weekend");
        waitForRows("Urgent FB");
        // The row leaves the list before the server confirms, so this waits separately for f-2 to
        // leave the store.
        AppHarness.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !savedFilters().has("f-2");
            }
        });

        // removed elsewhere: the server refuses, and the row is back
        synchronized (AppHarness.server.store()) {
            AppHarness.server.store().filters().remove("f-1");
        }
        swipeDelete("Urgent FB");
        // The refused delete puts the row back into the list.
        waitForRows("Urgent FB");
    }

    @Test
    public void labelAnItemWithRecentLabelsFirst() {
        main = AppHarness.launch().get();
        // openLabels opens c-101's footer, then its label icon.
        openLabels("c-101");
        // rows() takes the first visible text of each row, so the "Recent" and "All labels"
        // headers appear alongside the label names.
        assertEquals(Arrays.asList("Recent", "All labels", "Follow up", "Urgent"), rows());

        tapRow("Follow up");
        // Labels toggle. c-101 starts with l-1 ("Urgent"); tapping "Follow up" (l-2) adds it,
        // giving [l-1, l-2], and tapping "Urgent" next removes l-1, leaving [l-2].
        waitForLabels("c-101", "l-1", "l-2");
        // "Follow up" now appears twice; tapRow scans from the bottom, so later taps reach the
        // copy under "All labels".
        waitForRows("Recent", "Follow up", "All labels", "Follow up", "Urgent");
        tapRow("Urgent");
        waitForLabels("c-101", "l-2");
        EditText newLabel = (EditText) view(R.id.et_add_new_label);
        assertTrue(newLabel.isShown());
        newLabel.requestFocus();
        // The shadow's current focus is set explicitly so the activity sees the new-label field as
        // focused when the editor action fires.
        shadowOf(main).setCurrentFocus(newLabel);
        newLabel.setText("alpha");
        newLabel.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // The backend assigns the new label's id, so it is looked up by name rather than known in
        // advance.
        final String alpha = waitForLabel("alpha");
        waitForLabels("c-101", "l-2", alpha);
        waitForRows("Recent", "alpha", "Follow up", "All labels", "alpha", "Follow up", "Urgent");
        tapRow("Urgent");
        // Tapping "Urgent" again appends l-1 after alpha, because waitForLabels compares the array
        // in order.
        waitForLabels("c-101", "l-2", alpha, "l-1");
        newLabel.setText("beta");
        newLabel.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // at most three recent labels, the last one used first
        waitForRows("Recent", "beta", "Urgent", "alpha", "All labels", "alpha", "beta", "Follow up", "Urgent");
        // the item in the app carries the four labels
        AppHarness.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Reads the item from the app's feed cache rather than from the store, to check
                // the app's own copy.
                FeedManager feeds = Section.FeedCacheHolder.getInstance();
                return feeds.getWallItem(feeds.getCurrentFeedId(), "c-101").getEbuilderData().labels.size() == 4;
            }
        });
        AppHarness.settle();

        // Back on the feed, the footer is opened again so that the label icon's checked state can
        // be read.
        main.onBackPressed();
        AppHarness.settle();
        itemRow("c-101").performClick();
        AppHarness.settle();
        assertTrue(((CheckableImageView) itemRow("c-101").findViewById(R.id.icon_label)).isChecked());
        // the recent labels the backend had ids for stay for the next item
        openLabels("c-103");
        List<String> rows = rows();
        // Only the rows between the "Recent" header at index 0 and "All labels" are compared, and
        // as a set, so their order is not checked.
        assertEquals(new HashSet<>(Arrays.asList("Urgent", "alpha")), new HashSet<>(rows.subList(1, rows.indexOf("All labels"))));
    }

    @Test
    public void renameAndDeleteLabelsAndFailuresRollBack() {
        main = AppHarness.launch().get();
        openLabels("c-101");
        // In editing mode only the labels are listed, without the Recent and All labels headers.
        menu(R.id.action_edit_label);
        assertEquals(Arrays.asList("Follow up", "Urgent"), rows());

        rename("Follow up", "Later");
        waitForRows("Later", "Urgent");
        // "Follow up" is l-2 in the store.
        assertEquals("Later", labels().getAsJsonObject("l-2").get("name").getAsString());

        // removed elsewhere: the server refuses the rename, and the old name is back
        synchronized (AppHarness.server.store()) {
            // With l-1 gone from the store, the server refuses the rename and the list shows
            // "Urgent" again.
            AppHarness.server.store().labels().remove("l-1");
        }
        rename("Urgent", "Very urgent");
        waitForRows("Later", "Urgent");

        swipeDelete("Later");
        waitForRows("Urgent");
        // Deleting l-2 also removes it from c-103, so c-103's label array becomes [] (no ids
        // given).
        waitForLabels("c-103");
        assertFalse(labels().has("l-2"));

        swipeDelete("Urgent");
        // Deleting "Urgent" fails because l-1 was already removed, and the row stays.
        waitForRows("Urgent");
        menu(R.id.action_done);
        // After leaving editing, the Recent section is empty, so only the two headers and "Urgent"
        // remain.
        assertEquals(Arrays.asList("Recent", "All labels", "Urgent"), rows());
    }

    @Test
    public void pickManagedPagesAndSeeThePagesOfAPost() {
        main = AppHarness.launch().get();
        openFilter();
        tap(R.id.item_managed_page);
        // The page list holds two rows named "Demo Shop" before the events page.
        assertEquals(Arrays.asList("Demo Shop", "Demo Shop", "Demo Shop Events"), rows());
        pick("Demo Shop Events");
        tap(R.id.item_managed_page);
        ListView pages = (ListView) view(R.id.listView);
        // Reopening the page list shows the earlier choice kept: only the third row is checked.
        assertEquals(Arrays.asList(false, false, true),
                Arrays.asList(pages.isItemChecked(0), pages.isItemChecked(1), pages.isItemChecked(2)));
        menu(R.id.action_done);
        applyUnnamed();
        AppHarness.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // feedView can be null while the pager rebuilds after the filter is applied, so it
                // is checked before the feed is read.
                return feedView() != null && !feed().contains(message("c-101"));
            }
        });

        // the outbox: a post for a Facebook and a Twitter page; the Twitter part names its page
        ((FeedPagerFragment) top()).feedPager.setCurrentItem(2);
        waitForFeed("c-401");
        itemRow("c-401").performClick();
        AppHarness.settle();
        itemRow("c-401").findViewById(R.id.icon_show_detail).performClick();
        AppHarness.settle();
        // The "1 page" text on the detail screen opens the list of the post's pages.
        withText(top().getView(), "1 page").performClick();
        AppHarness.settle();
        assertTrue(top() instanceof PagesDetailFragment);
        assertEquals(Arrays.asList("@demoshop"), AppHarness.visibleTexts(view(R.id.list)));
        assertEquals("Pages", main.getSupportActionBar().getTitle().toString());
    }

    // ---- the screens ----

    private Fragment top() {
        // The screen on top is whatever fragment currently fills the R.id.page container.
        return main.getSupportFragmentManager().findFragmentById(R.id.page);
    }

    private View view(int id) {
        // Looks only inside the top fragment's view, and gives null when that screen has no view
        // with this id.
        return top().getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void tap(int id) {
        view(id).performClick();
        AppHarness.settle();
    }

    /** The item of the screen's own options menu. */
    private void menu(int id) {
        // A fresh MenuBuilder is filled by the fragment's own onCreateOptionsMenu and the item is
        // then selected directly, bypassing the toolbar; an id the fragment does not inflate gives
        // a null item.
        MenuBuilder menu = new MenuBuilder(main);
        Fragment fragment = top();
        fragment.onCreateOptionsMenu(menu, main.getMenuInflater());
        fragment.onOptionsItemSelected(menu.findItem(id));
        AppHarness.settle();
    }

    private void openFilter() {
        // Settles first so any pending work finishes before the activity's main menu is used to
        // open the filter screen.
        AppHarness.settle();
        MenuBuilder menu = new MenuBuilder(main);
        main.getMenuInflater().inflate(R.menu.main, menu);
        main.onOptionsItemSelected(menu.findItem(R.id.action_filter));
        AppHarness.settle();
    }

    /** Apply, and skip naming the filter. */
    private void applyUnnamed() {
        menu(R.id.action_filter_done);
        // The negative button of the name dialog that follows applying the filter.
        button(DialogInterface.BUTTON_NEGATIVE);
    }

    private void openLabels(String itemId) {
        AppHarness.settle();
        itemRow(itemId).performClick();
        AppHarness.settle();
        itemRow(itemId).findViewById(R.id.icon_label).performClick();
        AppHarness.settle();
    }

    private void button(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        AppHarness.settle();
    }

    /** The first texts of the rows of the screen's list. */
    private List<String> rows() {
        ListView list = list();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Each row is built fresh with getView(i, null, list), so rows outside the visible
            // area are included as well; rows with no visible text are left out.
            List<String> texts = AppHarness.visibleTexts(list.getAdapter().getView(i, null, list));
            if (!texts.isEmpty()) {
                rows.add(texts.get(0));
            }
        }
        return rows;
    }

    private ListView list() {
        View list = view(R.id.listView);
        // Selection screens use R.id.listView and some other screens use R.id.list; the first one
        // present is used.
        return (ListView) (list != null ? list : view(R.id.list));
    }

    private void tapRow(String text) {
        ListView list = list();
        // Scans from last to first and skips disabled rows such as headers, so with duplicate
        // texts the lowest enabled match is tapped; the click is made with a freshly built row
        // view.
        for (int i = list.getCount() - 1; i >= 0; i--) {
            View row = list.getAdapter().getView(i, null, list);
            if (list.getAdapter().isEnabled(i) && AppHarness.visibleTexts(row).contains(text)) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                AppHarness.settle();
                return;
            }
        }
        // Reached only when no enabled row shows this text.
        throw new AssertionError("no row " + text);
    }

    /** Checks these rows of a selection list and confirms it. */
    private void pick(String... texts) {
        for (String text : texts) {
            tapRow(text);
        }
        menu(R.id.action_done);
    }

    private void rename(String from, String to) {
        tapRow(from);
        // Renaming opens a dialog whose first EditText takes the new name, which is confirmed with
        // the positive button.
        field(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText(to);
        button(DialogInterface.BUTTON_POSITIVE);
    }

    /** The row's icon opens its swipe menu, whose button deletes it. */
    private void swipeDelete(String name) {
        ListView list = list();
        // Unlike rows() and tapRow, only laid-out children are searched, because the swipe menu
        // lives on the real row view.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (AppHarness.visibleTexts(row).contains(name)) {
                row.findViewById(R.id.icon).performClick();
                AppHarness.settle();
                withText(row, "Delete").performClick();
                AppHarness.settle();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private void waitForRows(final String... expected) {
        try {
            AppHarness.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Compares the full list in order, so an extra or missing row keeps the wait
                    // going.
                    return rows().equals(Arrays.asList(expected));
                }
            });
        } catch (AssertionError e) {
            assertEquals(Arrays.asList(expected), rows());
        }
    }

    private static EditText field(View root) {
        if (root instanceof EditText) {
            return (EditText) root;
        }
        // Depth-first search in child order, which returns the first EditText found or null.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            EditText found = field(((ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View withText(View root, String text) {
        // Exact match on the whole text, searched depth-first, returning the first match or null.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    // ---- the feed ----

    /** The page of the feed pager that shows the current feed. */
    private View feedView() {
        // Null when the top screen is not the feed pager or no child page holds the current feed
        // id, which is why the callers check for null.
        String current = Section.FeedCacheHolder.getInstance().getCurrentFeedId();
        if (!(top() instanceof FeedPagerFragment)) {
            return null;
        }
        for (Fragment child : top().getChildFragmentManager().getFragments()) {
            if (child instanceof FeedListFragment && ((FeedListFragment) child).feedId.equals(current)) {
                return child.getView();
            }
        }
        return null;
    }

    private List<String> feed() {
        return AppHarness.visibleTexts(feedView());
    }

    /** Waits until the current feed shows the first item, then checks it shows none of the others. */
    private void waitForFeed(final String itemId, String... notShown) {
        AppHarness.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return feedView() != null && feed().contains(message(itemId));
            }
        });
        // Settles after the wait so the absence checks run against the fully updated list.
        AppHarness.settle();
        for (String other : notShown) {
            assertFalse(other, feed().contains(message(other)));
        }
    }

    /** The filter's title over the current feed. */
    private String filterName() {
        return ((TextView) feedView().findViewById(R.id.tv_filter_name)).getText().toString();
    }

    /** The row of the current feed's list that shows this item. */
    private View itemRow(String itemId) {
        // Only laid-out children are searched, and items are matched by the message text held in
        // the store.
        ListView list = (ListView) feedView().findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHarness.visibleTexts(list.getChildAt(i)).contains(message(itemId))) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no item " + itemId);
    }

    // ---- the backend ----

    private static String message(String itemId) {
        // Reads the item's message text from the store, which the feed helpers use to recognise an
        // item in visible texts.
        return AppHarness.server.store().item(itemId).get("message").getAsString();
    }

    private static JsonObject savedFilters() {
        synchronized (AppHarness.server.store()) {
            // A deep copy taken under the store's lock, so callers get a snapshot that later
            // server writes do not change.
            return AppHarness.server.store().filters().deepCopy();
        }
    }

    private static JsonObject labels() {
        synchronized (AppHarness.server.store()) {
            return AppHarness.server.store().labels().deepCopy();
        }
    }

    private static JsonObject savedFilter(final String name) {
        final JsonObject[] found = new JsonObject[1];
        AppHarness.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each call to savedFilters takes a new snapshot; if several filters share the
                // name, the last in key order is returned.
                for (String id : savedFilters().keySet()) {
                    if (savedFilters().getAsJsonObject(id).get("filterName").getAsString().equals(name)) {
                        found[0] = savedFilters().getAsJsonObject(id);
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    /** The id of the label of that name, once the backend has it. */
    private static String waitForLabel(final String name) {
        final String[] found = new String[1];
        AppHarness.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // One snapshot per poll; if names repeat, the last matching id in key order is
                // returned.
                JsonObject labels = labels();
                for (String id : labels.keySet()) {
                    if (labels.getAsJsonObject(id).get("name").getAsString().equals(name)) {
                        found[0] = id;
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    private void waitForLabels(final String itemId, final String... labelIds) {
        AppHarness.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Store store = AppHarness.server.store();
                synchronized (store) {
                    // The store's label array is compared as JSON text with the Gson serialisation
                    // of the ids, so both order and exact ids must match, and no ids means "[]".
                    return store.item(itemId).getAsJsonObject("ebuilderData").get("labels").toString()
                            .equals(new Gson().toJson(labelIds));
                }
            }
        });
        AppHarness.settle();
    }
}
