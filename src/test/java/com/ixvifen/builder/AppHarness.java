package com.ixvifen.builder;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvifen.builder.view.TextViewMultiLine;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.backend.BackendServer;

/**
 * Starts the backend stand-in and the app from its launcher, the way a user does, and waits for
 * what the app does on its own threads.
 */
public class AppHarness {

    public static BackendServer server;

    /**
     * A fresh backend for every start, so that one test's changes don't reach another.
     */
    public static BackendServer startServer() {
        if (server != null) {
            server.stop();
        }
        try {
            server = BackendServer.start();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("builder.server", server.url());
        System.setProperty("builder.s3", server.url());
        System.setProperty("facebook.token", BackendServer.FACEBOOK_TOKEN);
        return server;
    }

    /**
     * Launcher, Facebook sign-in, main screen; returns once the feeds are set up.
     */
    public static ActivityController<MainActivity> launch() {
        startServer();
        return relaunch();
    }

    /**
     * Launcher, Facebook sign-in, main screen against the running backend, as when the user
     * starts the app again; returns once the feeds are set up.
     */
    public static ActivityController<MainActivity> relaunch() {
        // a returning user: the drawer doesn't open by itself
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("navigation_drawer_learned", true).commit();
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        Intent next = shadowOf(login.get()).getNextStartedActivity();
        final ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.get().wasAppSetUp;
            }
        });
        return main;
    }

    /**
     * Runs the main looper until the condition holds, for at most 15 s.
     */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Lets animations and delayed posts on the main thread run their course.
     */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    }

    /**
     * The texts of the visible text views under a view, in layout order.
     */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof TextViewMultiLine) {
            try {
                java.lang.reflect.Field text = TextViewMultiLine.class.getDeclaredField("text");
                text.setAccessible(true);
                texts.add((String) text.get(view));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
