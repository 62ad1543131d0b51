package com.ixvifen.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NameFilterDialogTest {

    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    /** Records the last result. */
    private static class Results implements ResultListener {
        String call;
        int code;
        String key;
        Object payload;

        @Override
        public void onResult(int requestCode, Object result) {
            call = "onResult";
            code = requestCode;
            payload = result;
        }

        @Override
        public void onResultWithKey(int requestCode, String key, Object result) {
            call = "onResultWithKey";
            code = requestCode;
            this.key = key;
            payload = result;
        }
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private AlertDialog show(NameFilterDialog dialog) {
        dialog.show(activity.getSupportFragmentManager(), null);
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) dialog.getDialog();
    }

    @Test
    public void nameFormReportsTheEnteredName() {
        Results results = new Results();
        AlertDialog dialog = show(NameFilterDialog.newInstance(results, 1, "old", R.string.rename, R.string.cancel,
                R.string.new_name, R.string.rename_feed, "feed-1"));
        findEditText(dialog.getWindow().getDecorView()).setText("new");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("onResultWithKey", results.call);
        assertEquals(1, results.code);
        assertEquals("new", results.key);
        assertEquals("feed-1", results.payload);
    }

    @Test
    public void confirmFormReportsTheMessageOrTheNegativeButton() {
        Results results = new Results();
        AlertDialog dialog = show(NameFilterDialog.newInstance(results, 0, "Delete the feed A?", false, R.string.delete,
                R.string.cancel, R.string.empty_string, R.string.delete_feed, "feed-2"));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("onResult", results.call);
        assertNull(results.key);
        assertEquals("feed-2", results.payload);

        dialog = show(NameFilterDialog.newInstance(results, 0, "Delete the feed A?", false, R.string.delete,
                R.string.cancel, R.string.empty_string, R.string.delete_feed, "feed-2"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("onResultWithKey", results.call);
        assertEquals("Delete the feed A?", results.key);
    }
}
