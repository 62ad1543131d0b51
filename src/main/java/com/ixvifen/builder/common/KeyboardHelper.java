/*
 * Hides or shows the soft keyboard for the view that currently has focus in an activity. Both
 * methods do nothing when no view is focused, because the input manager needs that view or its
 * window token.
 */
package com.ixvifen.builder.common;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardHelper {

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            getInputManager(activity).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Unlike hideKeyboard, this method expects a non-null activity.
     */
    public static void showKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            getInputManager(activity).showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private static InputMethodManager getInputManager(Activity activity) {
        return (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
