/*
 * Drives account switching and logout through the real screens against the backend started by
 * AppHarness.launch. The helpers chain the way the app does. accounts clicks the drawer button and
 * builds the AccountActivity it started. choose clicks a row and returns the intent the chooser
 * started. next destroys the old main screen and builds a new one from that intent, then waits
 * until the app reports it is set up. The tests then check the application's account id, its
 * cached bulk data and the texts on screen.
 */
package com.ixvifen.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.facebook.AccessToken;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

import standin.backend.BackendServer;

/**
 * Robolectric supplies the Android classes on the JVM, along with the shadows that read started
 * intents and the latest dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * The next main screen started, once the one before has gone (its task was cleared) and the
     * new one is set up.
     */
    static ActivityController<MainActivity> next(ActivityController<MainActivity> before, Intent intent) {
        // before is null when no main screen is running, as after logout.
        if (before != null) {
            // The old screen is paused, stopped and destroyed before the new one is built.
            before.pause().stop().destroy();
        }
        // setup runs the activity through creation, resume and first layout, but the app's own
        // threads may still be loading, hence the wait.
        final ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        AppHarness.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.get().wasAppSetUp;
            }
        });
        // settle also lets delayed posts and animations finish, which relaunch does not do.
        AppHarness.settle();
        return main;
    }

    /** The account list that the drawer's Accounts button opens. */
    private static AccountActivity accounts(MainActivity main) {
        main.findViewById(R.id.btn_accounts).performClick();
        // The click only starts an intent, which Robolectric records; the test then builds the
        // activity from it.
        Intent accounts = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(AccountActivity.class, accounts).setup().get();
    }

    /** Chooses the account at position: the main screen starts again on it. */
    private static Intent choose(AccountActivity chooser, int position) {
        ListView list = (ListView) chooser.findViewById(R.id.listView);
        // position serves as child index and as id, which matches the row only while the list
        // starts at its first row.
        list.performItemClick(list.getChildAt(position), position, position);
        return shadowOf(chooser).getNextStartedActivity();
    }

    @Test
    public void choosingAnotherAccountSwitchesToItsDataAndFeeds() {
        ActivityController<MainActivity> main = AppHarness.launch();
        AccountActivity chooser = accounts(main.get());
        ListView list = (ListView) chooser.findViewById(R.id.listView);
        // Accounts are read by their visible text; the current account is row 0 and must be
        // checked.
        assertEquals("[Demo Shop, Second Brand]", AppHarness.visibleTexts(list).toString());
        assertTrue(list.isItemChecked(0));

        ActivityController<MainActivity> switchedController = next(main, choose(chooser, 1));
        MainActivity switched = switchedController.get();
        assertEquals(BackendServer.SECOND_ACCOUNT_ID, switched.getBuilderApplication().getAccountId());
        // The cache now holds a page of the second account and none of the first, so it was
        // replaced rather than merged.
        assertTrue(switched.getBuilderApplication().getBulkDataCache().getData().pages.containsKey("p-fb-3"));
        assertFalse(switched.getBuilderApplication().getBulkDataCache().getData().pages.containsKey("p-fb-1"));
        List<String> texts = AppHarness.visibleTexts(switched.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Do you have a store in London?"));
        // The message of a first-account item, read by id from the backend store, must no longer
        // show.
        assertFalse(texts.contains(AppHarness.server.store().item("c-101").get("message").getAsString()));

        // and back: each feed loads for the first account as on a first start, direct messages too
        ActivityController<MainActivity> back = next(switchedController, choose(accounts(switched), 0));
        final FeedUi ui = new FeedUi(back.get());
        // until polls until the condition holds; after switching back, the first feed shows c-101
        // again.
        FeedUi.until(() -> ui.shows("c-101"));
        // The second page's feed is only checked after swiping to it.
        ui.swipeTo(1);
        FeedUi.until(() -> ui.shows("c-301") && ui.shows("c-302"));

        // a refused switch (the user left the other account after the list showed) keeps this one
        chooser = accounts(back.get());
        // Removing the user from the second account's members in the backend makes the server
        // refuse that switch, although the list already offers it.
        AppHarness.server.store().standin("accountUsers").getAsJsonArray(BackendServer.SECOND_ACCOUNT_ID)
                .remove(new JsonPrimitive(BackendServer.USER_ID));
        MainActivity refused = next(back, choose(chooser, 1)).get();
        // The dialog's second visible text is taken as its message; with no dialog, the check
        // fails on null instead of throwing.
        assertEquals("Could not switch to that account.", ShadowDialog.getLatestDialog() == null ? null
                : AppHarness.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).get(1));
        // The app stays on the first account, with its cache and feed kept.
        assertEquals(BackendServer.ACCOUNT_ID, refused.getBuilderApplication().getAccountId());
        assertTrue(refused.getBuilderApplication().getBulkDataCache().getData().pages.containsKey("p-fb-1"));
        final FeedUi stayed = new FeedUi(refused);
        FeedUi.until(() -> stayed.shows("c-101"));
    }

    @Test
    public void loggingOutLeavesForTheLoginScreenAndLoggingInAgainWorks() {
        ActivityController<MainActivity> main = AppHarness.launch();
        // The application object is held so its state can still be checked after the main screen
        // is gone.
        BuilderApplication app = main.get().getBuilderApplication();
        Screens.drawer(main.get(), "Log out");

        // Logging out finishes the main screen and starts the login screen.
        assertTrue(main.get().isFinishing());
        Intent logout = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), logout.getComponent().getClassName());
        // The Facebook token, the user id and the session token are all cleared.
        assertNull(AccessToken.getCurrentAccessToken());
        assertNull(app.getCurrentUser().userId);
        assertNull(app.getFacebookSession().getToken());

        // The main screen is destroyed by hand before the login screen is built from the logout
        // intent.
        main.pause().stop().destroy();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, logout).setup().get();
        // Reached by logout, the login screen starts nothing by itself, unlike the start from the
        // launcher in relaunch.
        assertNull(shadowOf(login).getNextStartedActivity());
        login.findViewById(R.id.btn_login).performClick();
        // A null before builds the main screen from the intent the login click started, with no
        // screen to tear down.
        MainActivity again = next(null, shadowOf(login).getNextStartedActivity()).get();
        // The same application object has the user again, and the new main screen shows the
        // Incoming text.
        assertEquals(BackendServer.USER_ID, app.getCurrentUser().userId);
        assertTrue(AppHarness.visibleTexts(again.getWindow().getDecorView()).contains("Incoming"));
    }
}
