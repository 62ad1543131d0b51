package com.ixvifen.builder.session;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixvifen.builder.BuilderApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {

    private final BuilderApplication app = BuilderApplication.getInstance();

    /**
     * The account's data was loaded the given number of seconds ago.
     */
    private void loaded(String accountId, long secondsAgo) {
        app.getPreferences().edit().putLong("last_bulk_update_time", System.currentTimeMillis() - secondsAgo * 1000)
                .putString("last_bulk_account_id", accountId).commit();
    }

    @Test
    public void dataIsFreshForAMinuteAndOnlyForItsAccount() {
        SessionManager session = app.getSession();
        app.setAccountId("acc-1");
        assertFalse(session.isFresh());

        loaded("acc-1", 5);
        assertTrue(session.isFresh());
        loaded("acc-1", 61);
        assertFalse(session.isFresh());
        loaded("acc-2", 5);
        assertFalse(session.isFresh());
    }
}
