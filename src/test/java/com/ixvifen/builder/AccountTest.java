package com.ixvifen.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.facebook.AccessToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.Callable;

import standin.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * The next main screen started, once the one before has gone (its task was cleared) and the
     * new one is set up.
     */
    static MainActivity next(ActivityController<MainActivity> before, Intent intent) {
        if (before != null) {
            before.pause().stop().destroy();
        }
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        AppHarness.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.wasAppSetUp;
            }
        });
        AppHarness.settle();
        return main;
    }

    @Test
    public void choosingAnotherAccountSwitchesToItsDataAndFeeds() {
        ActivityController<MainActivity> main = AppHarness.launch();
        main.get().findViewById(R.id.btn_accounts).performClick();
        Intent accounts = shadowOf(main.get()).getNextStartedActivity();
        AccountActivity chooser = Robolectric.buildActivity(AccountActivity.class, accounts).setup().get();
        ListView list = (ListView) chooser.findViewById(R.id.listView);
        assertEquals("[Demo Shop, Second Brand]", AppHarness.visibleTexts(list).toString());
        assertTrue(list.isItemChecked(0));

        list.performItemClick(list.getChildAt(1), 1, 1);
        MainActivity switched = next(main, shadowOf(chooser).getNextStartedActivity());

        assertEquals(BackendServer.SECOND_ACCOUNT_ID, switched.getBuilderApplication().getAccountId());
        assertTrue(switched.getBuilderApplication().getBulkDataCache().getData().pages.containsKey("p-fb-3"));
        assertFalse(switched.getBuilderApplication().getBulkDataCache().getData().pages.containsKey("p-fb-1"));
        List<String> texts = AppHarness.visibleTexts(switched.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Do you have a store in London?"));
        assertFalse(texts.contains(AppHarness.server.store().item("c-101").get("message").getAsString()));
    }

    @Test
    public void loggingOutLeavesForTheLoginScreenAndLoggingInAgainWorks() {
        ActivityController<MainActivity> main = AppHarness.launch();
        BuilderApplication app = main.get().getBuilderApplication();
        Screens.drawer(main.get(), "Log out");

        assertTrue(main.get().isFinishing());
        Intent logout = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), logout.getComponent().getClassName());
        assertNull(AccessToken.getCurrentAccessToken());
        assertNull(app.getCurrentUser().userId);
        assertNull(app.getFacebookSession().getToken());

        main.pause().stop().destroy();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, logout).setup().get();
        assertNull(shadowOf(login).getNextStartedActivity());
        login.findViewById(R.id.btn_login).performClick();
        MainActivity again = next(null, shadowOf(login).getNextStartedActivity());
        assertEquals(BackendServer.USER_ID, app.getCurrentUser().userId);
        assertTrue(AppHarness.visibleTexts(again.getWindow().getDecorView()).contains("Incoming"));
    }
}
