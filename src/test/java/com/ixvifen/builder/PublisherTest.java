package com.ixvifen.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixvifen.builder.common.TimeUtils;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The publisher's jobs, each from the app's start as a user reaches it, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PublisherTest {

    private MainActivity main;

    // ---- driving the screens ----

    /** Launches the app and opens the drawer's Publisher item. */
    private PublisherPostFragment openPublisher() {
        main = AppHarness.launch().get();
        AppHarness.settle();
        ListView drawer = main.navigationDrawerFragment.navigationList;
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            View row = drawer.getAdapter().getView(i, null, drawer);
            if (AppHarness.visibleTexts(row).contains("Publisher")) {
                drawer.performItemClick(row, i, i);
            }
        }
        AppHarness.settle();
        return (PublisherPostFragment) page();
    }

    private Fragment page() {
        return main.getSupportFragmentManager().findFragmentById(R.id.page);
    }

    private View view(int... ids) {
        View view = page().getView();
        for (int id : ids) {
            view = view.findViewById(id);
        }
        return view;
    }

    private List<String> texts(int... ids) {
        return AppHarness.visibleTexts(view(ids));
    }

    private void tap(int... ids) {
        view(ids).performClick();
        AppHarness.settle();
    }

    private void type(String text, int... ids) {
        ((EditText) view(ids)).setText(text);
        AppHarness.settle();
    }

    /** An item of the toolbar's menu, as the screen inflated it. */
    private void menu(int id) {
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        AppHarness.settle();
    }

    /** Taps the row with this text in the list of the dialog on top (a context menu, a chooser). */
    private void choose(String text) {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (String.valueOf(list.getAdapter().getItem(i)).equals(text)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                AppHarness.settle();
                return;
            }
        }
        throw new AssertionError("no " + text + " in the dialog");
    }

    /** Ticks the rows with these texts in the list of the screen on top. */
    private void tick(String... names) {
        ListView list = (ListView) view(R.id.list);
        for (String name : names) {
            boolean found = false;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                if (AppHarness.visibleTexts(row).contains(name)) {
                    list.performItemClick(row, i, i);
                    found = true;
                }
            }
            assertTrue(name, found);
        }
        AppHarness.settle();
    }

    /** The page chooser from the "To" row of the common editor: pages of one network, then a tag. */
    private void choosePages(int tab, String... names) {
        tap(R.id.common_layout, R.id.tv_target_pages);
        assertTrue(page() instanceof PostToFragment);
        tap(tab);
        tick(names);
        menu(R.id.action_confirm);
    }

    private void waitFor(Callable<Boolean> condition) {
        AppHarness.waitFor(condition);
        AppHarness.settle();
    }

    /** The backend's items with this message. */
    private List<JsonObject> stored(String message) {
        List<JsonObject> found = new java.util.ArrayList<>();
        for (JsonObject item : AppHarness.server.store().items().values()) {
            if (item.has("message") && item.get("message").getAsString().equals(message)) {
                found.add(item);
            }
        }
        return found;
    }

    /** The message dialog the screen shows next (not a progress dialog). */
    private Dialog shownDialog() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        return ShadowDialog.getLatestDialog();
    }

    private String messageOf(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    // ---- the jobs ----

    @Test
    public void writesAPostForItsPagesAndCustomizesItPerNetwork() {
        openPublisher();
        assertEquals("Common", texts(R.id.common_layout, R.id.item_sn_header).get(0));
        type("Spring sale starts Monday", R.id.common_layout, R.id.et_sn_post_content);

        // a Facebook page, then the tag Retail (Demo Shop on Facebook and @demoshop on Twitter)
        choosePages(R.id.fb_tab_header_text, "Demo Shop");
        choosePages(R.id.tag_tab_header_text, "Retail");
        assertTrue(page() instanceof PublisherPostFragment);
        assertEquals("Demo Shop, @demoshop ", ((TextView) view(R.id.common_layout, R.id.tv_target_pages)).getText().toString());
        // with Twitter among the pages the common editor counts down from 140
        assertEquals(String.valueOf(140 - 25), ((TextView) view(R.id.common_layout, R.id.remaining_chars_count)).getText().toString());

        menu(R.id.action_next);
        choose("Customize per network");
        assertEquals(View.GONE, view(R.id.common_layout).getVisibility());
        assertTrue(texts(R.id.facebook_layout).contains("Spring sale starts Monday"));
        type("Spring sale starts Monday #sale", R.id.twitter_layout, R.id.et_sn_post_content);
        assertEquals(String.valueOf(140 - 31), ((TextView) view(R.id.twitter_layout, R.id.remaining_chars_count)).getText().toString());
        assertTrue(texts(R.id.facebook_layout).contains("Spring sale starts Monday"));
    }

    @Test
    public void publishesThePostAndClosesOrShowsTheRefusal() {
        openPublisher();
        type("Opening hours this weekend: 9-18", R.id.common_layout, R.id.et_sn_post_content);

        // no page yet: the backend refuses and the publisher shows why and stays
        menu(R.id.action_next);
        choose("Publish");
        assertEquals("choose at least one page", messageOf(shownDialog()));
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(page() instanceof PublisherPostFragment);

        choosePages(R.id.fb_tab_header_text, "Demo Shop");
        menu(R.id.action_next);
        choose("Publish");
        waitFor(() -> page() instanceof FeedFragment3);
        assertEquals(1, stored("Opening hours this weekend: 9-18").size());
        JsonObject post = stored("Opening hours this weekend: 9-18").get(0);
        assertEquals("published", post.get("outboxStatus").getAsString());
        assertEquals("p-fb-1", post.get("pageId").getAsString());
    }

    @Test
    public void schedulesThePostCommonlyAndPerNetwork() {
        openPublisher();
        type("Summer collection preview", R.id.common_layout, R.id.et_sn_post_content);
        choosePages(R.id.tag_tab_header_text, "Retail");

        // the common schedule: the day after tomorrow at 10:30
        DateTime day = new DateTime().plusDays(2);
        tap(R.id.publisher_common_choose_schedule);
        tap(R.id.common_layout, R.id.item_sn_scheduled, R.id.date);
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        datePicker.updateDate(day.getYear(), day.getMonthOfYear() - 1, day.getDayOfMonth());
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tap(R.id.common_layout, R.id.item_sn_scheduled, R.id.time);
        TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        timePicker.updateTime(10, 30);
        timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.settle();
        DateTime common = day.withTime(10, 30, 0, 0);
        assertEquals(Arrays.asList("Scheduled", TimeUtils.formatDate(common), TimeUtils.formatTime(common)),
                texts(R.id.common_layout, R.id.item_sn_scheduled));

        // per network: Twitter an hour later
        menu(R.id.action_next);
        choose("Customize per network");
        view(R.id.twitter_layout, R.id.et_sn_post_content).requestFocus();
        AppHarness.settle();
        assertEquals(View.VISIBLE, view(R.id.publisher_twitter_bottom_menu).getVisibility());
        tap(R.id.twitter_layout, R.id.item_sn_scheduled, R.id.time);
        timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        timePicker.updateTime(11, 30);
        timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.settle();
        assertTrue(texts(R.id.twitter_layout, R.id.item_sn_scheduled).contains(TimeUtils.formatTime(common.plusHours(1))));

        menu(R.id.action_next);
        choose("Publish");
        waitFor(() -> page() instanceof FeedFragment3);
        JsonObject post = stored("Summer collection preview").get(0);
        assertEquals("queue", post.get("outboxStatus").getAsString());
        for (JsonElement publisher : post.getAsJsonArray("publishers")) {
            String type = publisher.getAsJsonObject().get("type").getAsString();
            DateTime at = DateTime.parse(publisher.getAsJsonObject().get("publishTime").getAsString(),
                    DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZ"));
            // to the minute: the pickers set hours and minutes
            DateTime expected = type.equals("twitter") ? common.plusHours(1) : common;
            assertEquals(type, expected.getMillis() / 60000, at.getMillis() / 60000);
        }
    }
}
