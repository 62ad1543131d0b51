/*
 * Robolectric tests of app start-up: one launches the main screen through the harness, lets
 * pending work settle and checks that the window's visible texts show the feed, a sender and an
 * item message taken from the test server's store, and that bulk data loaded. The other starts the
 * server, sets a revoked login token and follows the login screen's started intent into the main
 * activity, then expects the communication error dialog.
 */
package com.ixvifen.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;



import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void logsInLoadsTheDataAndShowsTheFeeds() {
        MainActivity main = AppHarness.launch().get();
        AppHarness.settle();
        List<String> texts = AppHarness.visibleTexts(main.getWindow().getDecorView());

        assertTrue(texts.contains("Incoming"));
        assertTrue(texts.contains("Jana Svobodova"));
        assertTrue(texts.contains(AppHarness.server.store().item("c-101").get("message").getAsString()));
        assertTrue(main.getBuilderApplication().getBulkDataCache().getData().labels.containsKey("l-1"));
        // Passes if either the user's name is on screen or the current user's id is u-1.
        assertTrue(texts.contains("Alice Martin") || main.getBuilderApplication().getCurrentUser().userId.equals("u-1"));
    }

    @Test
    public void refusedLoginShowsTheCommunicationError() {
        AppHarness.startServer();
        System.setProperty("facebook.token", "revoked-token");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The main activity is built from the intent the login screen started, so it starts from
        // that login with the revoked token.
        Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        // Polls with waitFor until any dialog exists; reading the latest dialog before then would
        // find none.
        AppHarness.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Could not reach the server.", message.getText().toString());
    }
}
