/*
 * Drives the app's PIN lock through Robolectric. One test sets, changes and turns off the PIN from
 * the Settings screen, checking the PinManager after each step. The other sets a PIN directly,
 * then leaves and resumes MainActivity with Joda's clock moved forward, to see when PinActivity is
 * started and what a wrong or right PIN does there. leaveAndComeBack moves time by shifting Joda's
 * clock offset, so realTime runs after each test to put the clock back on system time.
 */
package com.ixvifen.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.ViewGroup;

import com.ixvifen.builder.session.PinManager;

import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.stream.IntStream;

@RunWith(RobolectricTestRunner.class)
public class PinTest {

    @Test
    public void settingChangingAndTurningOffThePin() {
        // pins is fetched once and queried after each step, so the assertions check the stored PIN
        // itself and not only what the screens show.
        MainActivity main = AppHarness.launch().get();
        PinManager pins = main.getBuilderApplication().getPinManager().getPinManager();
        Screens.drawer(main, "Settings");
        SettingsFragment settings = (SettingsFragment) Screens.page(main);
        SwitchCompat secured = (SwitchCompat) settings.getView().findViewById(R.id.sw_secured);
        // A fresh launch starts with the switch off; the steps below depend on there being no PIN
        // yet.
        assertFalse(secured.isChecked());

        secured.performClick();
        AppHarness.settle();
        assertTrue(Screens.page(main) instanceof PinSetFragment);
        // The set screen takes the PIN and its repeat as one run of digits: 1234 then 1235 differ,
        // so the toast reports it and no PIN is stored.
        Screens.type(Screens.page(main), "12341235");
        assertEquals("The PINs do not match", ShadowToast.getTextOfLatestToast());
        assertFalse(pins.hasPassword());
        // 1234 twice is accepted: the PIN is stored and the screen returns to Settings with the
        // switch on.
        Screens.type(Screens.page(main), "12341234");
        assertTrue(pins.checkPassword("1234"));
        settings = (SettingsFragment) Screens.page(main);
        assertTrue(((SwitchCompat) settings.getView().findViewById(R.id.sw_secured)).isChecked());

        // Changing the PIN asks for the current one first (PinEnterFragment), then a new PIN and
        // its repeat, here 5678 twice.
        settings.getView().findViewById(R.id.btn_change_pin).performClick();
        AppHarness.settle();
        assertTrue(Screens.page(main) instanceof PinEnterFragment);
        Screens.type(Screens.page(main), "1234");
        assertTrue(Screens.page(main) instanceof PinSetFragment);
        Screens.type(Screens.page(main), "56785678");
        assertEquals("The PIN was changed", ShadowToast.getTextOfLatestToast());
        assertTrue(pins.checkPassword("5678"));

        settings = (SettingsFragment) Screens.page(main);
        // Clicking the checked switch asks for the current PIN; entering 5678 removes it and the
        // switch shows off again.
        settings.getView().findViewById(R.id.sw_secured).performClick();
        AppHarness.settle();
        Screens.type(Screens.page(main), "5678");
        assertFalse(pins.hasPassword());
        settings = (SettingsFragment) Screens.page(main);
        assertFalse(((SwitchCompat) settings.getView().findViewById(R.id.sw_secured)).isChecked());
    }

    @After
    public void realTime() {
        // leaveAndComeBack leaves Joda's clock offset shifted; resetting it here keeps a moved
        // clock from reaching the next test.
        DateTimeUtils.setCurrentMillisSystem();
    }

    /**
     * Leaves the app, lets the lock time pass and comes back: the PIN screen it opens, if any.
     */
    static Intent leaveAndComeBack(ActivityController<MainActivity> main, long awayMillis) {
        // The activity is paused and stopped before the clock moves, so restart and resume run
        // with the moved clock.
        main.pause().stop();
        // The new offset is the old one plus awayMillis, so calls add up: from 0, a 5000 ms
        // absence sets it to 5000 and a following 25000 ms one to 30000.
        DateTimeUtils.setCurrentMillisOffset(DateTimeUtils.currentTimeMillis() - System.currentTimeMillis() + awayMillis);
        main.restart().resume();
        // Null when the resume started no activity, that is, no PIN screen was asked for.
        return shadowOf(main.get()).getNextStartedActivity();
    }

    @Test
    public void onlyTheRightPinPassesTheLock() {
        ActivityController<MainActivity> main = AppHarness.launch();
        main.get().getBuilderApplication().getPinManager().getPinManager().setPassword("2468");
        // Five seconds away is short enough that no PIN screen opens.
        assertNull(leaveAndComeBack(main, 5000));

        // After 25 more seconds the resume starts PinActivity; Robolectric only records that
        // intent, so the activity is built from it by hand.
        Intent lock = leaveAndComeBack(main, 25000);
        assertEquals(PinActivity.class.getName(), lock.getComponent().getClassName());
        PinActivity pin = Robolectric.buildActivity(PinActivity.class, lock).setup().get();
        Fragment keypad = pin.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        Screens.type(keypad, "1357");
        assertEquals("Wrong PIN", ShadowToast.getTextOfLatestToast());
        // After the wrong PIN every child of the indicator carries the error state.
        ViewGroup pins = (ViewGroup) keypad.getView().findViewById(R.id.pin_indicator);
        for (int i = 0; i < pins.getChildCount(); i++) {
            assertTrue(IntStream.of(pins.getChildAt(i).getDrawableState()).anyMatch(state -> state == R.attr.state_error));
        }
        // A wrong PIN keeps the lock open, and Back moves the whole task to the background instead
        // of finishing it.
        assertFalse(pin.isFinishing());
        pin.onBackPressed();
        assertTrue(shadowOf(pin).isTaskMovedToBack());

        // The lock was never passed, so even one second away brings it back.
        lock = leaveAndComeBack(main, 1000);
        assertEquals(PinActivity.class.getName(), lock.getComponent().getClassName());
        pin = Robolectric.buildActivity(PinActivity.class, lock).setup().get();
        Screens.type(pin.getSupportFragmentManager().findFragmentById(R.id.content_frame), "2468");
        // The right PIN finishes PinActivity, and a following short absence no longer asks for it.
        assertTrue(pin.isFinishing());
        assertNull(leaveAndComeBack(main, 1000));
    }
}
