/*
 * Exercises PinManager over a private SharedPreferences: setting, checking and clearing a PIN, and
 * deciding shouldLock from the stored last-active and left-app times together with the
 * application's lockEnabled flag. Several PinManager instances read the same preferences, so a new
 * manager sees what an earlier one wrote.
 */
package com.ixvifen.builder.session;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvifen.builder.BuilderApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PinManagerTest {

    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("pin.test", Context.MODE_PRIVATE);

    /**
     * A manager whose PIN is 1234, last active and left the given number of seconds ago.
     */
    private PinManager leftAgo(long activeSeconds, long leftSeconds) {
        // Seconds become millis before the times are written. For example, leftAgo(60, 21) stores
        // activity 60000 ms and a leave 21000 ms before now.
        long now = System.currentTimeMillis();
        prefs.edit().putString("PinManager_password", "1234")
                .putLong("PinManager_timestamp", now - activeSeconds * 1000)
                .putLong("PinManager_app_left", now - leftSeconds * 1000).commit();
        return new PinManager(prefs);
    }

    /**
     * One test switches lockEnabled off on the shared application instance, so it is turned back
     * on after each test.
     */
    @After
    public void enableLock() {
        BuilderApplication.getInstance().lockEnabled = true;
    }

    @Test
    public void onlyTheRightPinPasses() {
        PinManager pins = new PinManager(prefs);
        assertFalse(pins.hasPassword());
        pins.setPassword("1234");

        // A new manager over the same preferences accepts 1234, so the PIN is read from storage,
        // not from the instance that set it.
        assertTrue(new PinManager(prefs).checkPassword("1234"));
        assertFalse(pins.checkPassword("4321"));
        pins.clearPassword();
        assertFalse(new PinManager(prefs).hasPassword());
    }

    @Test(expected = IllegalStateException.class)
    public void checkingWithoutAPinIsRefused() {
        // With no PIN stored, checkPassword throws IllegalStateException instead of returning
        // false.
        new PinManager(prefs).checkPassword("1234");
    }

    @Test
    public void locksOnlyAfterTwentySecondsAway() {
        // Away 21 seconds locks, away 5 seconds does not. Activity 5 seconds ago after a leave 60
        // seconds ago does not lock either, so activity after leaving counts as a return.
        assertTrue(leftAgo(60, 21).shouldLock());
        assertFalse(leftAgo(60, 5).shouldLock());
        assertFalse(leftAgo(5, 60).shouldLock());
    }

    @Test
    public void returningEarlyForgetsTheLeave() {
        PinManager pins = leftAgo(60, 5);
        assertFalse(pins.shouldLock());
        // After an early return, markLeftApp records a fresh leave time of now, so shouldLock
        // stays false right after.
        pins.markLeftApp();
        assertFalse(pins.shouldLock());
    }

    @Test
    public void noPinOrLockDisabledNeverLocks() {
        // With no PIN and both times at zero, nothing locks.
        prefs.edit().putLong("PinManager_timestamp", 0).putLong("PinManager_app_left", 0).commit();
        assertFalse(new PinManager(prefs).shouldLock());

        PinManager pins = leftAgo(60, 60);
        BuilderApplication.getInstance().lockEnabled = false;
        // A PIN and a long absence still do not lock while lockEnabled is off.
        assertFalse(pins.shouldLock());
    }
}
