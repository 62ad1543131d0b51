/*
 * Central entry points for moving between screens. Most open methods put string keys and values
 * into a Bundle, create the target fragment and pass it to the NavigationHelper's pushFragment;
 * openImageBrowser starts an activity instead. The managed-pages picker sorts the pages, marks
 * those whose ids are in the checked list, and gives a checkable adapter plus optional
 * selected-page arguments to SelectItemFragment. The startForResult overloads push a PIN entry or
 * PIN set screen that carries the target fragment and request code.
 */
package com.ixvifen.builder.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixvifen.builder.BaseFragment;
import com.ixvifen.builder.DirectMessageDetailFragment;
import com.ixvifen.builder.FeedFragment;
import com.ixvifen.builder.FeedManagerFragment;
import com.ixvifen.builder.ImageBrowserActivity;
import com.ixvifen.builder.PagesDetailFragment;
import com.ixvifen.builder.PinEnterFragment;
import com.ixvifen.builder.PinSetFragment;
import com.ixvifen.builder.PublisherPostFragment;
import com.ixvifen.builder.R;
import com.ixvifen.builder.SelectItemFragment;
import com.ixvifen.builder.SelectionListener;
import com.ixvifen.builder.model.CheckableObject;
import com.ixvifen.builder.model.FeedType;
import com.ixvifen.builder.model.SocialNetworkType;
import com.ixvifen.builder.model.WallItem;
import com.ixvifen.builder.model.bulk.BulkData;
import com.ixvifen.builder.model.bulk.Page;
import com.ixvifen.builder.view.CheckablePageAdapter;
import com.ixvifen.builder.view.NavigationHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class Navigation {

    //managed pages
    private static final String MANAGED_PAGES_TAG = "managed_pages";
    /**
     * Key under which createManagedPagesArgs stores the selected page id.
     */
    public static final String MANAGED_PAGES_ARG = "managed_pages_ARG";

    /**
     *
     * @param selectedId Id page that is selected
     * @return null if we dont have any selected id, in other case bundle with given id
     */
    public static Bundle createManagedPagesArgs(String selectedId) {
        if (selectedId == null) {
            return null;
        }
        Bundle args = new Bundle();
        args.putString(MANAGED_PAGES_ARG, selectedId);
        return args;
    }

    public static <F extends BaseFragment & SelectionListener> SelectItemFragment showManagedPagesPicker(
            F caller, Context context, Collection<Page> pages, final List<String> checked,
            boolean multiChoice) {
        // Same picker with no preselected page, so the fragment gets no arguments bundle.
        return showManagedPagesPicker(caller, context, pages, checked, null, multiChoice);
    }

    public static <F extends BaseFragment & SelectionListener> SelectItemFragment showManagedPagesPicker(
            F caller, Context context, Collection<Page> pages, final List<String> checked,
            String selectedPageId, boolean multiChoice) {
        List<CheckableObject> checkables = buildCheckableList(pages, new Predicate<Page>() {
            @Override
            public boolean test(Page page) {
                // A null checked list leaves every page unchecked; ids are matched with
                // List.contains, so String equality on pageId decides.
                return checked != null && checked.contains(page.pageId);
            }
        });

        // This is null when selectedPageId is null, and SelectItemFragment then receives null
        // arguments.
        final Bundle args = Navigation.createManagedPagesArgs(selectedPageId);
        CheckablePageAdapter adapter = new CheckablePageAdapter(context, R.layout.listitem_checkable, checkables,
                multiChoice ? 2 : 1);

        return SelectItemFragment.newInstance(caller, MANAGED_PAGES_TAG, adapter, multiChoice,
                R.string.select_managed_page, args);
    }

    private static <DataType extends Comparable<DataType>> List<CheckableObject> buildCheckableList(
            Collection<DataType> items, Predicate<DataType> isChecked) {
        List<CheckableObject> checkables = new ArrayList<CheckableObject>();
        // Items are copied before sorting so the caller's collection keeps its order; the new
        // order follows the type's compareTo.
        List<DataType> pagesList = new ArrayList<DataType>(items);
        Collections.sort(pagesList);
        for (DataType object : pagesList) {
            checkables.add(new CheckableObject(isChecked.test(object), object));
        }
        return checkables;
    }

    public static void openImageBrowser(Activity context, List<String> imageUrls, int position) {
        // With 3 URLs, a position of 3 or more throws before any intent is built.
        if (position >= imageUrls.size()) {
            throw new IllegalArgumentException("Position of requested photo detail is out of bounds");
        }
        Intent intent = new Intent(context, ImageBrowserActivity.class);
        Bundle b = new Bundle();
        // The list is cast, so callers must pass an ArrayList or this throws ClassCastException.
        b.putStringArrayList("image urls", (ArrayList<String>)imageUrls);
        b.putInt("first_image_position", position);
        intent.putExtras(b);
        context.startActivity(intent);
    }

    /**
     * Opens the feed manager screen with the page id under selected_page_id; Fragment.instantiate
     * creates the fragment by class name and attaches the arguments.
     */
    public static void openSelectedPage(Context context, NavigationHelper navigationHelper, String pageId) {
        Bundle args = new Bundle();
        args.putString("selected_page_id", pageId);
        android.support.v4.app.Fragment detail = android.support.v4.app.Fragment.instantiate(context, FeedManagerFragment.class.getName(), args);
        launch(navigationHelper, detail);
    }

    /**
     * Opens the direct-message detail screen for one wall item, which is identified by both its
     * item id and its feed id.
     */
    public static void openWallItem(Context context, NavigationHelper navigationHelper, String id, String feedId) {
        Bundle args = new Bundle();
        args.putString("wall_item_id", id);
        args.putString("wall_item_feed_id", feedId);
        android.support.v4.app.Fragment detail = android.support.v4.app.Fragment.instantiate(context, DirectMessageDetailFragment.class.getName(), args);
        launch(navigationHelper, detail);
    }

    /**
     * FeedType is stored by name(), so renaming a constant changes the stored string; a null feed
     * throws NullPointerException here.
     */
    public static void openFeedItem(Context context, NavigationHelper navigationHelper, String id, boolean first, FeedType feed) {
        Bundle args = new Bundle();
        args.putString("wall_item_id", id);
        args.putBoolean("wall_item_id_is_first_item", first);
        args.putString("real_feed_type", feed.name());
        android.support.v4.app.Fragment detail = android.support.v4.app.Fragment.instantiate(context, FeedFragment.class.getName(), args);
        launch(navigationHelper, detail);
    }

    /**
     * Names the feed by id instead of passing a first-item flag; the same real_feed_type key
     * carries the enum name.
     */
    public static void openFeedItem(Context context, NavigationHelper navigationHelper, String id, String feed, FeedType feedType) {
        Bundle args = new Bundle();
        args.putString("wall_item_id", id);
        args.putString("wall_item_feed_id", feed);
        args.putString("real_feed_type", feedType.name());
        android.support.v4.app.Fragment detail = android.support.v4.app.Fragment.instantiate(context, FeedFragment.class.getName(), args);
        launch(navigationHelper, detail);
    }
    
    public static void openPublisherPages(WallItem wallItem, SocialNetworkType type,
			NavigationHelper navigationHelper) {
    	// Passes the item's publisher page ids for this network together with its pages with
    	// errors.
    	android.support.v4.app.Fragment detail = 
    			PagesDetailFragment.newInstance(wallItem.getPublisherPageIds(type), wallItem.getPagesWithError());
    	launch(navigationHelper, detail);
    }

    public static void openWallItemDetail(WallItem wallItem, BulkData bulkData, NavigationHelper helper) {
        // The post detail is built through newInstance with the wall item and bulk data rather
        // than through a Bundle.
        PublisherPostFragment detail = PublisherPostFragment.newInstance(wallItem, bulkData);
        launch(helper, detail);
    }

    /**
     * Every open method except openImageBrowser ends here; the startForResult overloads call
     * pushFragment directly.
     */
    private static void launch(NavigationHelper helper, android.support.v4.app.Fragment fragment) {
        helper.pushFragment(fragment);
    }

    public static void startForResult(NavigationHelper activity, android.support.v4.app.Fragment fragment, int requestCode) {
        // Pushes a PIN entry screen that receives the target fragment and request code in place of
        // the target itself.
        PinEnterFragment enterFragment = PinEnterFragment.newInstance(fragment, requestCode);
        activity.pushFragment(enterFragment);
    }

    public static void startForResult(NavigationHelper activity, android.support.v4.app.Fragment fragment, int requestCode, int title) {
        // The overload with a title resource pushes the PIN set screen instead.
        PinSetFragment setFragment = PinSetFragment.newInstance(fragment, requestCode, title);
        activity.pushFragment(setFragment);
    }

}
