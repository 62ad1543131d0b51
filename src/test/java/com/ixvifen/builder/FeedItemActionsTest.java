/*
 * Drives a feed page's items through their menus and through multi-select, checking each change
 * both on the row and in the item's ebuilderData in the server's store. FeedUi finds rows, opens
 * menus and chooses titles. FeedUi.until settles the screens between checks, because the server
 * answers asynchronously. The first test also moves items between feeds and opens an item on its
 * network. The second checks that a status or a delete applies to the checked rows only.
 */
package com.ixvifen.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The feeds: the item's menu and multi-select in a feed page.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedItemActionsTest {

    @Test
    public void itemMenuChangesTheItemAndTheListShowsIt() {
        final FeedUi ui = new FeedUi(AppHarness.launch().get());
        AppHarness.settle();

        assertTrue(ui.openMenu("c-101", R.id.post_check).contains("Not to be done"));
        FeedUi.choose("Done");
        // The row is rechecked until its icon is made from post_check_done. Choosing No status
        // later must bring back post_check_none.
        FeedUi.until(() -> ui.statusIcon("c-101") == R.drawable.post_check_done);
        assertTrue(FeedUi.builderData("c-101").contains("\"resolveStatus\":\"done\""));
        ui.openMenu("c-101", R.id.post_check);
        FeedUi.choose("No status");
        FeedUi.until(() -> ui.statusIcon("c-101") == R.drawable.post_check_none);
        assertTrue(FeedUi.builderData("c-101").contains("\"resolveStatus\":\"none\""));

        ui.act("c-102", "Delete");
        FeedUi.until(() -> !ui.shows("c-102"));
        assertTrue(FeedUi.builderData("c-102").contains("deleted"));
        ui.act("c-103", "Archive");
        FeedUi.until(() -> !ui.shows("c-103"));
        assertTrue(FeedUi.builderData("c-103").contains("archived"));

        // After the ban, Ban user leaves the item's menu. Each until reopens the menu until the
        // entry is gone, then the next choice is made in that open menu.
        ui.act("c-104", "Ban user");
        FeedUi.until(() -> !ui.openMenu("c-104", R.id.icon_menu).contains("Ban user"));
        FeedUi.choose("Mark as viewed");
        FeedUi.until(() -> !ui.openMenu("c-104", R.id.icon_menu).contains("Mark as viewed"));
        assertTrue(FeedUi.builderData("c-104").contains("\"accountStatuses\":[\"ban\"]"));

        // c-401 on page 2 is published and c-405 on page 7 is approved. Each leaves its page, and
        // both then appear on page 3.
        ui.swipeTo(2);
        ui.act("c-401", "Publish now");
        FeedUi.until(() -> !ui.shows("c-401"));
        ui.swipeTo(7);
        ui.act("c-405", "Approve");
        FeedUi.until(() -> !ui.shows("c-405"));
        ui.swipeTo(3);
        FeedUi.until(() -> ui.shows("c-401") && ui.shows("c-405"));
        assertEquals("published", FeedUi.item("c-401").get("outboxStatus").getAsString());

        ui.act("c-201", "Open on the network");
        Intent opened = shadowOf(ui.main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://www.facebook.com/demoshop/posts/201", opened.getDataString());
    }

    @Test
    public void multiSelectAppliesTheStatusAndDeleteToAllChecked() {
        final FeedUi ui = new FeedUi(AppHarness.launch().get());
        AppHarness.settle();

        // A long press starts multi-select with c-102, and a plain tap then adds c-103.
        ui.row("c-102").performLongClick();
        AppHarness.settle();
        ui.row("c-103").performClick();
        AppHarness.settle();
        View status = ui.page().getView().findViewById(R.id.multiaction_status);
        assertTrue(status.isShown());
        status.performClick();
        AppHarness.settle();
        FeedUi.choose("Not to be done");
        FeedUi.until(() -> ui.statusIcon("c-102") == R.drawable.post_check_not_to_be_done
                && ui.statusIcon("c-103") == R.drawable.post_check_not_to_be_done);
        // c-101 was not checked and keeps its in-process icon. The multi-action bar hides once the
        // action is done.
        assertEquals(R.drawable.post_check_in_process, ui.statusIcon("c-101"));
        assertFalse(status.isShown());

        ui.row("c-101").performLongClick();
        AppHarness.settle();
        ui.row("c-104").performClick();
        ui.row("c-106").performClick();
        // Tapping c-106 twice checks and then unchecks it, so only c-101 and c-104 are deleted.
        ui.row("c-106").performClick();
        AppHarness.settle();
        ui.page().getView().findViewById(R.id.multiaction_delete).performClick();
        FeedUi.until(() -> !ui.shows("c-101") && !ui.shows("c-104"));
        assertTrue(ui.shows("c-106"));
        assertTrue(FeedUi.builderData("c-104").contains("deleted"));
    }
}
