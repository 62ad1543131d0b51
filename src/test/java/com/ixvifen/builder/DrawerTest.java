/*
 * Checks MainActivity's navigation drawer. Its header shows the user's name and an avatar that
 * replaces the placeholder once loaded, and its checked entry follows the screen shown. It is
 * locked closed while a screen is pushed over Settings. A second test opens About and Feedback,
 * which load their pages in a WebView. Once mailApp has installed an app for mailto, Feedback
 * starts an e-mail chooser instead.
 */
package com.ixvifen.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    @Test
    public void drawerShowsTheUserAndItsItemsFollowsTheScreenAndLocksOverPushedScreens() throws Exception {
        ActivityController<MainActivity> controller = AppHarness.launch();
        final MainActivity main = controller.get();
        final ListView items = (ListView) main.findViewById(R.id.list_navigation);
        assertEquals("[Feeds, Publisher, Settings, About, Feedback, Log out]", AppHarness.visibleTexts(items).toString());
        assertEquals("Alice Martin", ((TextView) main.findViewById(R.id.txt_user)).getText().toString());
        // The avatar loads asynchronously. The test waits until the drawable no longer comes from
        // the ic_avatar placeholder resource.
        AppHarness.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ImageView avatar = (ImageView) main.findViewById(R.id.ic_avatar);
                return shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.ic_avatar;
            }
        });
        assertTrue(items.isItemChecked(0));

        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        Screens.drawer(main, "Settings");
        // Settings is position 2 in the order Feeds, Publisher, Settings, About, Feedback, Log
        // out; Feedback is 4.
        assertTrue(items.isItemChecked(2));
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(Gravity.START));
        // Tapping sw_secured brings up a screen over Settings, and the drawer is locked closed
        // while it shows. Back returns to SettingsFragment and unlocks it again.
        main.findViewById(R.id.sw_secured).performClick();
        AppHarness.settle();
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.START));
        main.onBackPressed();
        AppHarness.settle();
        assertTrue(Screens.page(main) instanceof SettingsFragment);
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(Gravity.START));

        Screens.drawer(main, "Feeds");
        // With a mail app installed, Feedback starts a chooser, yet entry 4 is checked. After a
        // pause and resume the check goes back to Feeds, the screen still shown.
        mailApp(main);
        Screens.drawer(main, "Feedback");
        assertTrue(items.isItemChecked(4));
        controller.pause().resume();
        assertTrue(items.isItemChecked(0));
    }

    /**
     * Installs an app that writes e-mails to the feedback address.
     */
    static void mailApp(MainActivity main) throws Exception {
        ComponentName compose = new ComponentName("example.mail", "example.mail.Compose");
        // The activity is registered with the package manager before an intent filter is attached
        // to it, since the filter is keyed by that component.
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(compose);
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        mailto.addDataScheme("mailto");
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(compose, mailto);
    }

    @Test
    public void aboutPageFeedbackPageAndFeedbackMail() throws Exception {
        MainActivity main = AppHarness.launch().get();
        Screens.drawer(main, "About");
        assertTrue(Screens.page(main) instanceof AboutFragment);
        assertEquals("About", main.getSupportActionBar().getTitle().toString());
        WebView about = (WebView) Screens.page(main).getView().findViewById(R.id.webview);
        // The WebView is checked by the last URL Robolectric recorded as loaded, not by rendered
        // content.
        assertEquals("http://www.vendor.example/", shadowOf(about).getLastLoadedUrl());

        Screens.drawer(main, "Feedback");
        assertTrue(Screens.page(main) instanceof FeedbackFragment);
        WebView feedback = (WebView) Screens.page(main).getView().findViewById(R.id.webview);
        assertEquals("http://www.feedback.example/", shadowOf(feedback).getLastLoadedUrl());
        main.onBackPressed();
        AppHarness.settle();

        mailApp(main);
        Screens.drawer(main, "Feedback");
        // The chooser wraps the SENDTO intent in EXTRA_INTENT. Its mailto data carries the
        // feedback address as the scheme-specific part.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("feedback@vendor.example", mail.getData().getSchemeSpecificPart());
        assertEquals("Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
