package com.ixvifen.builder.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvifen.builder.BuilderApplication;
import com.ixvifen.builder.DeviceIdStore;
import com.ixvifen.builder.comm.RequestId;
import com.ixvifen.builder.comm.BulkCallback;
import com.ixvifen.builder.comm.msg.BulkRequest;
import com.ixvifen.builder.comm.msg.BulkResponse;
import com.ixvifen.builder.comm.msg.Request;
import com.ixvifen.builder.comm.msg.Response;
import com.ixvifen.builder.common.ApplicationListener;
import com.ixvifen.builder.holder.EnabledHolder;
import com.ixvifen.builder.log.LogCategory;
import com.ixvifen.builder.secure.CryptoUtils;
import com.ixvifen.builder.secure.EncryptedPreferences;
import com.ixvifen.builder.view.NavigationHelper;

import java.io.UnsupportedEncodingException;

/**
 * Manages current session
 */
public class SessionManager implements ApplicationListener {
    private PinManager pinManager;
    private EncryptedPreferences encryptedPrefs;
    private byte[] keyBytes;

    private boolean bulkDisabled = false;
    private boolean bulkFailed = false;
    private boolean bulkRunning = false;

    /**
     * Instantiates a new Session manager
     */
    public SessionManager() {
        // pinManager stays null until onAppCreated runs setupSession, so shouldLockPin and
        // onAppLeft must not be called before that.
        BuilderApplication.addApplicationListener(this);
    }

    /**
     * Clears the running flag so the next refresh can start. It posts EnabledHolder(false) after
     * an error or timeout and EnabledHolder(true) after success.
     */
    final void onBulkFinished(NavigationHelper nav, boolean hasError) {
        bulkRunning = false;
        LogCategory.communication.verbose("SessionManager", "Handling bulk load response");
        if (hasError) {
            bulkFailed = true;
            BuilderApplication.getInstance().getEventBus().post(new EnabledHolder(false));
        } else {
            bulkFailed = false;
            BuilderApplication.getInstance().getEventBus().post(new EnabledHolder(true));
        }
    }

    @Override
    public void onAppCreated(BuilderApplication app) {
        setupSession(app);
    }

    /**
     * Refreshes bulk data unless a refresh is already running
     *
     * @param nav   navigation helper passed to the bulk load
     */
    public void refreshBulkData(final NavigationHelper nav) {
        LogCategory.communication.verbose("SessionManager", "Refreshing bulk data");
        // A call made while a load is running does nothing. The flag is reset only in
        // onBulkFinished.
        if (bulkRunning) {
            LogCategory.communication.verbose("SessionManager", "bulk task already running!");
        } else {
            bulkRunning = true;
            BulkCallback callback = new BulkCallback() {

                @Override
                public void onResponse(RequestId requestId, Request request, Response response) {
                    onBulkResponse(requestId, (BulkRequest) request, (BulkResponse) response);
                }

                @Override
                public void onError(RequestId requestId, Request request) {
                    onBulkError(requestId, (BulkRequest) request);
                }

                @Override
                public void onTimeout(RequestId requestId, Request request) {
                    onBulkTimeout(requestId, (BulkRequest) request);
                }

                public void onBulkError(RequestId str, BulkRequest req) {
                    onBulkFinished(nav, true);
                }

                public void onBulkResponse(RequestId str, BulkRequest req, BulkResponse resp) {
                    // A response flagged as an error counts as a failure.
                    onBulkFinished(nav, resp.isError());
                }

                public void onBulkTimeout(RequestId str, BulkRequest req) {
                    onBulkFinished(nav, true);
                }
            };
            BuilderApplication.getInstance().getBulkLoader().sendBulkRequest(nav, callback);
        }
    }

    /**
     * Sets whether bulk data is disabled
     *
     * @param b     true to disable bulk data
     */
    public void setBulkDisabled(boolean b) {
        bulkDisabled = b;
    }

    /**
     * Returns true if the last bulk load ended with an error or a timeout
     *
     * @return true if the last bulk load failed
     */
    public boolean isBulkFailed() {
        return bulkFailed;
    }

    public void setupSession(BuilderApplication builderApplication) {

        String key = null;
        try {
            key = DeviceIdStore.getDeviceId(builderApplication);
            // The key's UTF-8 bytes are hashed and truncated. Java always supports UTF-8, so the
            // exception is only rethrown as unchecked.
            keyBytes = CryptoUtils.sha256Truncated(key.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        // The private preferences file is wrapped by EncryptedPreferences. PinManager loads its
        // state through it immediately.
        SharedPreferences prefs = builderApplication.getSharedPreferences("com.ixvifen.prefs", Context.MODE_PRIVATE);
        encryptedPrefs = new EncryptedPreferences(prefs, keyBytes);
        pinManager = new PinManager(encryptedPrefs);
    }

    public boolean shouldLockPin() {
        return pinManager.shouldLock();
    }

    /**
     * Returns true if Bulk Data is Disabled
     *
     * @return true if bulk data are disabled
     */
    public boolean isBulkDisabled() {
        return bulkDisabled;
    }


    /**
     * Returns true if bulk data was loaded within the last minute for the current user
     */
    public boolean isFresh() {

        // Fresh means loaded within 60000 ms and for the current user. Example: a last load at
        // 100000 compared with 170000 gives 160000 < 170000, so it is too old.
        boolean tooold = (BuilderApplication.getInstance().getBulkLoader().getLastUpdateTime() + 60000L < new org.joda.time.DateTime().getMillis());
        boolean newUser = !BuilderApplication.getInstance().getBulkLoader().getLastAccountId().equals(BuilderApplication.getInstance().getAccountId());
        return !(tooold | newUser);
    }

    /**
     * The session is active while the connection to the backend is up.
     */
    public boolean isActive() {
        return BuilderApplication.getInstance().getCommManager().isConnected();
    }

    /**
     * Returns Pin Manager
     */
    public PinManager getPinManager() {
        return pinManager;
    }


    /**
     * Records that the app was left
     */
    public void onAppLeft() {
        // Only the first leave is recorded until PinManager.markActive runs.
        pinManager.markLeftApp();
    }
}
