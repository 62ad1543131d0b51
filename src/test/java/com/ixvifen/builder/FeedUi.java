package com.ixvifen.builder;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.ZonedDateTime;
import java.util.List;
import java.util.concurrent.Callable;

import standin.backend.Store;

/**
 * What the feed tests do on the screens: find the feed pages and their rows, open a row's menus and
 * choose in them, and read the stand-in's items.
 */
class FeedUi {

    final MainActivity main;

    FeedUi(MainActivity main) {
        this.main = main;
    }

    FeedPagerFragment browser() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FeedPagerFragment) {
                return (FeedPagerFragment) f;
            }
        }
        return null;
    }

    /** The feed page the user sees. */
    FeedListFragment page() {
        for (Fragment f : browser().getChildFragmentManager().getFragments()) {
            if (f instanceof FeedListFragment && f.getUserVisibleHint()) {
                return (FeedListFragment) f;
            }
        }
        return null;
    }

    ListView list() {
        return (ListView) page().getView().findViewById(R.id.list);
    }

    /** Swipes the pager to the feed at position. */
    void swipeTo(int position) {
        ((ViewPager) browser().getView().findViewById(R.id.feed_pager)).setCurrentItem(position, false);
        AppHarness.settle();
    }

    static JsonObject item(String id) {
        synchronized (AppHarness.server.store()) {
            return AppHarness.server.store().item(id).deepCopy();
        }
    }

    static String message(String id) {
        return item(id).get("message").getAsString();
    }

    /** The item's ebuilderData on the stand-in, as text. */
    static String builderData(String id) {
        return item(id).getAsJsonObject("ebuilderData").toString();
    }

    /** The row of the list showing the item (scrolled to when it is out of sight), or null. */
    View row(String id) {
        ListView list = list();
        Integer index = page().adapter.indexOfItem(id);
        if (index == null) {
            return null;
        }
        int position = index + list.getHeaderViewsCount();
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
            list.setSelection(position);
            AppHarness.settle();
        }
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    boolean shows(String id) {
        return row(id) != null;
    }

    /** The drawable the row's status icon was made from. */
    int statusIcon(String id) {
        return shadowOf(((ImageView) row(id).findViewById(R.id.post_check)).getDrawable()).getCreatedFromResId();
    }

    /** Taps the row's menu icon (the row's tap opens its footer first) and returns the menu's titles. */
    List<String> openMenu(String id, int iconId) {
        View icon = row(id).findViewById(iconId);
        if (!icon.isShown()) {
            row(id).performClick();
            AppHarness.settle();
            icon = row(id).findViewById(iconId);
        }
        icon.performClick();
        AppHarness.settle();
        return AppHarness.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** Chooses the title in the context menu that is open. */
    static void choose(String title) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView items = ((AlertDialog) dialog).getListView();
        int i = 0;
        while (!title.equals(String.valueOf(((MenuItem) items.getAdapter().getItem(i)).getTitle()))) {
            i++;
        }
        items.performItemClick(items.getChildAt(i), i, items.getAdapter().getItemId(i));
        AppHarness.settle();
    }

    /** Opens the item's menu from its "..." icon and chooses the title. */
    void act(String id, String title) {
        openMenu(id, R.id.icon_menu);
        choose(title);
    }

    /** An item as a network delivers it to the backend: a status by userId on the page, agoMillis old. */
    static JsonObject post(String id, String pageId, String userId, long agoMillis, String message) {
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("pageId", pageId);
        item.addProperty("userId", userId);
        item.add("type", new JsonArray());
        item.getAsJsonArray("type").add("status");
        item.addProperty("createdTime", ZonedDateTime.now().minusSeconds(agoMillis / 1000).format(Store.FORMAT));
        item.addProperty("message", message);
        return item;
    }

    /** The device's network goes away or comes back, as the system announces it. */
    static void network(boolean on) {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(!on ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHarness.settle();
    }

    /** Waits until the condition holds, letting the screens lay out in between. */
    static void until(final Callable<Boolean> condition) {
        AppHarness.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                AppHarness.settle();
                return condition.call();
            }
        });
    }
}
