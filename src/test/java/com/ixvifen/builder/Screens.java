package com.ixvifen.builder;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Steps a user takes on the main screen: the drawer's items, the page shown, the PIN keypad.
 */
class Screens {

    private static final int[] KEYS = {R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4, R.id.key_5,
            R.id.key_6, R.id.key_7, R.id.key_8, R.id.key_9};

    /**
     * The screen in the main page frame.
     */
    static Fragment page(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.page);
    }

    /**
     * Taps the drawer's row showing the text.
     */
    static void drawer(MainActivity main, String text) {
        ListView list = (ListView) main.findViewById(R.id.list_navigation);
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.text)).getText().toString().equals(text)) {
                list.performItemClick(row, i, i);
                AppHarness.settle();
                return;
            }
        }
        throw new AssertionError("no drawer item " + text);
    }

    /**
     * Taps the keypad's digits; what they start runs, delayed effects (the red pins) not yet.
     */
    static void type(Fragment keypad, String digits) {
        for (char c : digits.toCharArray()) {
            keypad.getView().findViewById(KEYS[c - '0']).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
