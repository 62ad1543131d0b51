/*
 * Base for the app's activities. onCreate takes the event bus from the application, makes a
 * main-thread Handler and a NavigationHelper, and reads preferences from it. Fragments register as
 * back handlers, and onBackPressed falls back to the default only when none of them handled the
 * press. While resumed it reports app resume and pause to the application and keeps a bus listener
 * that toggles the debug overlay, whose visibility is a static shared by all activities.
 */
package com.ixvifen.builder;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.ixvifen.builder.comm.BuilderApi;
import com.ixvifen.builder.common.MediaFiles;
import com.ixvifen.builder.feed.Section;
import com.ixvifen.builder.log.LogCategory;
import com.ixvifen.builder.view.LoggerProvider;
import com.ixvifen.builder.view.NavigationHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends android.support.v7.app.AppCompatActivity implements BackHandlerInterface, LoggerProvider {
    protected com.squareup.otto.Bus eventBus;
    protected Handler mainHandler;
    protected static LogCategory logger = LogCategory.gui;
    private List<BaseFragment> listeners = new ArrayList<>();
    private DebugOverlayHandler busListener = new DebugOverlayHandler(this);
    /**
     * Static, so the next activity reapplies the same overlay visibility in onResume.
     */
    private static boolean debugOverlayVisible = false;
    protected NavigationHelper uiHelper;
    protected SharedPreferences preferences;

    public void showFragmentManager(android.support.v4.app.Fragment fragmentManager) {
        uiHelper.pushFragment(fragmentManager);
    }

    public void attachStore(Section section) {
        uiHelper.switchStory(section);
    }

    @Override
    public void registerBackHandler(BaseFragment listener) {
        listeners.add(listener);
    }

    protected void postToMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * The flag is stored even when this layout has no overlay view.
     */
    public void setDebugOverlayVisible(boolean visible) {
        View overlay = findViewById(R.id.debug_overlay);
        if (overlay != null) {
            overlay.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        debugOverlayVisible = visible;
    }

    @Override
    public void unregisterBackHandler(BaseFragment listener) {
        listeners.remove(listener);
    }

    public BuilderApplication getBuilderApplication() {
        return (BuilderApplication)getApplication();
    }

    /**
     * onCreate calls this before reading preferences, so a subclass override must return a helper
     * that is ready to use.
     */
    public NavigationHelper createUiHelper() {
        return new NavigationHelper(this);
    }

    public NavigationHelper getUiHelper() {
        return uiHelper;
    }

    @Override
    public LogCategory getLogger() {
        return logger;
    }

    public BuilderApi getCommService() {
        return uiHelper.getCommService();
    }

    /**
     * Every handler is asked, because |= does not short-circuit, even after one has already
     * returned true.
     */
    @Override
    public void onBackPressed() {
        boolean b = false;
        for (BaseFragment listener: listeners) {
            b |= listener.onBackPressed();
        }
        if (!b) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventBus = getBuilderApplication().getEventBus();
        mainHandler = new Handler(Looper.getMainLooper());
        uiHelper = createUiHelper();
        preferences = uiHelper.getPreferences();

        // Media is cleared only on a fresh start, not when the activity is recreated from saved
        // state.
        if (savedInstanceState == null) {
            MediaFiles.clearMedia(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Skip pin activity.
        if (!BuilderApplication.getInstance().getActivityTracker().isSwitchingActivity() && !(this instanceof PinActivity)) {
            ((BuilderApplication)getApplication()).onAppPaused();
        }
        // Paired with the register call in onResume, so overlay events arrive only while this
        // activity is resumed.
        eventBus.unregister(busListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BuilderApplication application = (BuilderApplication)getApplication();
        // The switching flag is reset on every resume, so onPause treats the next pause as a real
        // one unless it is set again.
        application.getActivityTracker().setSwitchingActivity(false);
        if (!application.loggedIn) {
        }
        application.onAppResumed();

        eventBus.register(busListener);
        setDebugOverlayVisible(debugOverlayVisible);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
 }
