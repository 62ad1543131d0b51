package com.ixvifen.builder.session;

import android.content.SharedPreferences;

import com.ixvifen.builder.BuilderApplication;

/**
 * Stores the PIN and the state used to decide when the PIN has to be entered
 */
public class PinManager {

    private static final String KEY_PASSWORD = "PinManager_password";
    private static final String KEY_TIMESTAMP = "PinManager_timestamp";
    private static final String KEY_ATTEMPTS = "PinManager_attempt";
    private static final String KEY_BADPIN_TIMESTAMP = "PinManager_badpin";
    private static final String KEY_APP_LEFT = "PinManager_app_left";
    private static final String KEY_ENTER = "PinManager_enter";
    private static final String KEY_USERS = "PinManager_users";
    private static final String KEY_ACTIVE_OPERATIONS = "PinManager_active_operations";

    /**
     * Inactivity period in milliseconds after which the PIN is required
     **/
    private static final long APP_INACTIVITY_DELAY = 20000;

    private String password;

    /**
     * Time of the last markActive. -1 when never set or after clearPassword.
     */
    private long timestamp;

    private int attempts;

    private long badPinTimestamp;

    /**
     * -1 means no leave is recorded.
     */
    private long appLeftTimestamp;

    private boolean enterRequired;

    private boolean usersPinSet;

    private boolean operationsActive;

    private SharedPreferences preferences;

    /**
     * Instantiates a new Pin Manager
     *
     * @param prefs    preferences used to persist the PIN state
     * @throws IllegalArgumentException if preferences are null
     */
    public PinManager(SharedPreferences prefs) {
        if (prefs == null) {
            throw new IllegalArgumentException("preferences cannot be null");
        }
        preferences = prefs;
        load();
    }

    /**
     * Saves the state to the preferences
     */
    private void save() {
        // commit writes synchronously. Every change persists the whole state.
        preferences.edit().putString(KEY_PASSWORD, password)
                .putLong(KEY_TIMESTAMP, timestamp)
                .putInt(KEY_ATTEMPTS, attempts)
                .putLong(KEY_BADPIN_TIMESTAMP, badPinTimestamp)
                .putBoolean(KEY_ENTER, enterRequired)
                .putBoolean(KEY_USERS, usersPinSet)
                .putBoolean(KEY_ACTIVE_OPERATIONS, operationsActive)
                .putLong(KEY_APP_LEFT, appLeftTimestamp).commit();
    }

    /**
     * Loads the state from the preferences
     */
    private void load() {
        password = preferences.getString(KEY_PASSWORD, null);
        // -1 marks an unset time. The two flags below default to whether a password is stored.
        timestamp = preferences.getLong(KEY_TIMESTAMP, -1);
        attempts = preferences.getInt(KEY_ATTEMPTS, 0);
        badPinTimestamp = preferences.getLong(KEY_BADPIN_TIMESTAMP, -1);
        enterRequired = preferences.getBoolean(KEY_ENTER, false);
        appLeftTimestamp = preferences.getLong(KEY_APP_LEFT, -1);
        usersPinSet = preferences.getBoolean(KEY_USERS, password != null);
        operationsActive = preferences.getBoolean(KEY_ACTIVE_OPERATIONS, password != null);
    }

    /**
     * Records the current time as last activity, clears the app-left time and the attempt counter
     */
    public void markActive() {
        // Uses System.currentTimeMillis, while the other timestamps are taken from
        // org.joda.time.DateTime.
        timestamp = System.currentTimeMillis();
        appLeftTimestamp = -1;
        attempts = 0;
        save();
    }

    /**
     * Sets the password and marks the PIN as required
     * @param password     password to be set
     */
    public void setPassword(String password) {
        // Attempts and timestamps are left as they are.
        this.password = password;
        operationsActive = true;
        enterRequired = true;
        usersPinSet = true;
        save();
    }

    /**
     * Returns true if a password is set, otherwise returns false
     *
     * @return true if a password is set
     */
    public boolean hasPassword() {
        if (password == null) {
            return false;
        }
        return true;
    }

    /**
     *
     * Returns true if the given password matches the password set in setPassword() , otherwise returns false
     *
     * @param p   a password to compare with that one set in setPassword()
     * @return whether the password is correct or not
     * @throws IllegalStateException if a password to compare is null
     * @throws IllegalStateException if PIN password is null
     */
    public boolean checkPassword(String p) {
        // Both a null argument and a missing stored password throw rather than return false.
        if (p == null) {
            throw new IllegalStateException("password cannot be null");
        }
        if (password == null) {
            throw new IllegalStateException("password is not set");
        }
        if (password.equals(p)) {
            return true;
        }
        return false;
    }

    /**
     * Returns whether the PIN should be entered
     *
     * @return true if PIN should be entered
     */
    public boolean shouldLock() {
        // Both the last activity and the recorded leave time must be older than the delay. When no
        // lock results, the leave time is cleared and saved, so this query also changes state.
        if (timestamp + APP_INACTIVITY_DELAY <= new org.joda.time.DateTime().getMillis()) {
            // lock only if a password is set, locking is enabled and the app was left long enough ago
            if (hasPassword() && BuilderApplication.getInstance().lockEnabled &&
                appLeftTimestamp + APP_INACTIVITY_DELAY < new org.joda.time.DateTime().getMillis()) {
                return true;
            } else {
                // otherwise forget when the app was left
                appLeftTimestamp = -1;
                save();
            }
        }
        return false;
    }

    /**
     *  Clears the PIN password
     */
    public void clearPassword() {
        // appLeftTimestamp is kept.
        password = null;
        timestamp = -1;
        badPinTimestamp = -1;
        operationsActive = false;
        enterRequired = false;
        usersPinSet = false;
        attempts = 0;
        save();
    }

    /**
     * Records the time the app was left, unless it is already recorded
     */
    public void markLeftApp() {
        // Only the first leave is recorded until markActive clears it.
        if (appLeftTimestamp == -1) {
            appLeftTimestamp = new org.joda.time.DateTime().getMillis();
            save();
        }
    }

}
