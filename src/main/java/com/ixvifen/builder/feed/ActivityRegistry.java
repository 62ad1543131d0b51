package com.ixvifen.builder.feed;

import android.app.Activity;

/**
 * Knows when the app itself starts an activity (its own or an external one such as the camera),
 * so that the pause this causes is not taken for leaving the app.
 */
public class ActivityRegistry {

    private static final ActivityRegistry instance = new ActivityRegistry();

    private boolean switchingActivity;

    public static ActivityRegistry getInstance() {
        return instance;
    }

    public void register(Activity activity) {
        switchingActivity = false;
    }

    public boolean isSwitchingActivity() {
        return switchingActivity;
    }

    public void setSwitchingActivity(boolean switching) {
        switchingActivity = switching;
    }

    public void setExternalActivityStarted(boolean started) {
        switchingActivity = started;
    }
}
