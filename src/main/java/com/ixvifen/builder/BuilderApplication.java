package com.ixvifen.builder;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.preference.PreferenceManager;

import com.ixvifen.builder.comm.BuilderApi;
import com.ixvifen.builder.comm.BuilderConnector;
import com.ixvifen.builder.comm.MediaUploadManager;
import com.ixvifen.builder.comm.NetworkMonitor;
import com.ixvifen.builder.common.ApplicationListener;
import com.ixvifen.builder.common.FileCache;
import com.ixvifen.builder.feed.ActivityRegistry;
import com.ixvifen.builder.feed.BulkDataManager;
import com.ixvifen.builder.feed.FeedHolder;
import com.ixvifen.builder.feed.Section;
import com.ixvifen.builder.log.LogCategory;
import com.ixvifen.builder.log.debug.DebugLogger;
import com.ixvifen.builder.model.NavigationItem;
import com.ixvifen.builder.model.Profile;
import com.ixvifen.builder.model.User;
import com.ixvifen.builder.model.bulk.BulkData;
import com.ixvifen.builder.session.SessionManager;
import com.ixvifen.builder.view.NavigationHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds the app's services once and hands them out: the bus, the connection to the backend, the
 * session and PIN, the bulk data cache and the current user, account and section.
 */
public class BuilderApplication extends Application {

    private static BuilderApplication instance;
    private static final List<ApplicationListener> listeners = new ArrayList<>();
    private static boolean created = false;

    /**
     * PIN locking is allowed.
     */
    public boolean lockEnabled = true;
    public boolean loggedIn;

    private Bus eventBus;
    private DebugLogger debugLogger;
    private BuilderConnector connector;
    private SessionManager sessionManager;
    private MediaUploadManager mediaUploadManager;
    private FileCache<BulkData> bulkCache;
    private BulkDataManager bulkDataManager;

    private User user = new User();
    private Profile profile;
    private String accountId;
    private Section currentSection;

    public static BuilderApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    /**
     * A listener added after the application was created is told at once.
     */
    public static void addApplicationListener(ApplicationListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
        if (created) {
            listener.onAppCreated(instance);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        created = false;
        // The login thread, the socket and timers post too.
        eventBus = new Bus(ThreadEnforcer.ANY);
        debugLogger = new DebugLogger();
        connector = new BuilderConnector();
        sessionManager = new SessionManager();
        new NetworkMonitor();
        mediaUploadManager = new MediaUploadManager();
        bulkCache = new FileCache<>("bulk", new BulkData());
        bulkCache.loadFromFile();
        bulkDataManager = new BulkDataManager();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

        created = true;
        List<ApplicationListener> current;
        synchronized (listeners) {
            current = new ArrayList<>(listeners);
        }
        for (ApplicationListener listener : current) {
            listener.onAppCreated(this);
        }
    }

    public Bus getEventBus() {
        return eventBus;
    }

    public DebugLogger getDebugLogger() {
        return debugLogger;
    }

    public LogCategory getLog() {
        return LogCategory.communication;
    }

    public BuilderConnector getCommManager() {
        return connector;
    }

    public BuilderApi getCommService() {
        return connector.getApi();
    }

    /**
     * The Facebook access token lives with the connector, which logs in with it.
     */
    public BuilderConnector getFacebookSession() {
        return connector;
    }

    public SessionManager getSession() {
        return sessionManager;
    }

    public SessionManager getPinManager() {
        return sessionManager;
    }

    public SessionManager getAppController() {
        return sessionManager;
    }

    public MediaUploadManager getMediaUploadManager() {
        return mediaUploadManager;
    }

    public ActivityRegistry getActivityTracker() {
        return ActivityRegistry.getInstance();
    }

    public SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(this);
    }

    public FileCache<BulkData> getBulkDataCache() {
        return bulkCache;
    }

    public FileCache<BulkData> getBulkCache() {
        return bulkCache;
    }

    public FileCache<BulkData> getBulkDataStore() {
        return bulkCache;
    }

    public FileCache<BulkData> getBulkDataHolder() {
        return bulkCache;
    }

    public FileCache<BulkData> getBulkStore() {
        return bulkCache;
    }

    public BulkDataManager getBulkLoader() {
        return bulkDataManager;
    }

    /**
     * Named apart from Context.getUser, which Android gives every context.
     */
    public User getCurrentUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void clearUser() {
        user = new User();
    }

    public Profile getProfile() {
        return profile;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * After an account switch: the connector goes on with the new instance, the account's data is
     * loaded again, and the feeds start from their stored entries, each loading its first page
     * for the new account as on a first start.
     */
    public void setAccount(String accountId, String instanceId, String userId, NavigationHelper nav) {
        this.accountId = accountId;
        user.userId = userId;
        connector.setInstanceId(instanceId);
        FeedHolder.getInstance().reset();
        sessionManager.refreshBulkData(nav);
    }

    public Section getCurrentSection() {
        return currentSection;
    }

    public void setCurrentSection(Section section) {
        currentSection = section;
    }

    /**
     * Sections first, in the order the drawer expects (feeds, publisher, ...), then the actions;
     * the debug actions only in a debuggable build.
     */
    public List<NavigationItem> getNavigationItems() {
        List<NavigationItem> items = new ArrayList<>(Arrays.asList(NavigationItem.FEEDS, NavigationItem.PUBLISHER,
                NavigationItem.SETTINGS, NavigationItem.ABOUT, NavigationItem.FEEDBACK,
                NavigationItem.LOGOUT));
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            items.addAll(Arrays.asList(NavigationItem.DEBUG_SHOW_OVERLAY, NavigationItem.DEBUG_REFRESH_BULK,
                    NavigationItem.DEBUG_CREATE_FEED, NavigationItem.DEBUG_CLOSE_FEED, NavigationItem.DEBUG_CREATE_PHOTO,
                    NavigationItem.DEBUG_CREATE_VIDEO));
        }
        return items;
    }

    public void onAppPaused() {
        sessionManager.onAppLeft();
    }

    /**
     * Counts as activity only while the PIN is not due; a due PIN stays due until it is entered.
     */
    public void onAppResumed() {
        if (!sessionManager.shouldLockPin()) {
            sessionManager.getPinManager().markActive();
        }
    }

    public String getSecretKey() {
        return getString(R.string.media_upload_secret);
    }
}
