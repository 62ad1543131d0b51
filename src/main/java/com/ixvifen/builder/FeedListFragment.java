/*
 * Shows one server feed as an endless list of wall items and lets the user act on them, alone or
 * as a checked group. Pages are fetched as FeedRequest actions "create", "scroll_up" and
 * "scroll_down" through one RequestSender. Every reply goes into the shared FeedManager cache,
 * which the WallItemAdapter reads from. A RequestListener counts in-flight requests per action,
 * and those counters drive the pull-to-refresh spinner and the list's footer loading indicator.
 * The lifecycle methods tie it together: onCreate resolves the feed and may send "create",
 * onViewCreated builds the views, and onPause/onResume save and restore a scroll anchor and the
 * connectivity receiver.
 */
package com.ixvifen.builder;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.ixvifen.builder.comm.BuilderApi;
import com.ixvifen.builder.comm.FeedHandler;
import com.ixvifen.builder.comm.Operation;
import com.ixvifen.builder.comm.RequestId;
import com.ixvifen.builder.comm.ResponseCallback;
import com.ixvifen.builder.comm.msg.ContentRequest;
import com.ixvifen.builder.comm.msg.ContentResolveStatusRequest;
import com.ixvifen.builder.comm.msg.ContentResponse;
import com.ixvifen.builder.comm.msg.FeedRequest;
import com.ixvifen.builder.comm.msg.FeedResponse;
import com.ixvifen.builder.comm.msg.Request;
import com.ixvifen.builder.comm.msg.Response;
import com.ixvifen.builder.common.Navigation;
import com.ixvifen.builder.common.RequestListener;
import com.ixvifen.builder.common.RequestOptions;
import com.ixvifen.builder.common.RequestSender;
import com.ixvifen.builder.common.StringFormatter;
import com.ixvifen.builder.common.ViewSlider;
import com.ixvifen.builder.feed.FeedManager;
import com.ixvifen.builder.feed.Section;
import com.ixvifen.builder.log.LogCategory;
import com.ixvifen.builder.model.ActionType;
import com.ixvifen.builder.model.FeedType;
import com.ixvifen.builder.model.FeedUpdate;
import com.ixvifen.builder.model.SocialNetworkType;
import com.ixvifen.builder.model.Status;
import com.ixvifen.builder.model.WallItem;
import com.ixvifen.builder.model.WallItemList;
import com.ixvifen.builder.model.WallItemUserData;
import com.ixvifen.builder.model.bulk.BulkData;
import com.ixvifen.builder.model.bulk.Filter;
import com.ixvifen.builder.view.AddItemsListener;
import com.ixvifen.builder.view.AddItemsView;
import com.ixvifen.builder.view.CompletionCallback;
import com.ixvifen.builder.view.EndlessListView;
import com.ixvifen.builder.view.ErrorView;
import com.ixvifen.builder.view.ErrorViewActionListener;
import com.ixvifen.builder.view.WallItemActionListener;
import com.ixvifen.builder.view.WallItemAdapter;
import com.ixvifen.builder.view.WallItemContextMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FeedListFragment extends BaseFragment implements ErrorViewActionListener, WallItemActionListener {

    String feedId;
    FeedType feedType;
    AddItemsView addItemsView;
    ErrorView errorView;
    FeedManager feedManager;
    SwipeRefreshLayout swipeRefreshLayout;
    EndlessListView listView;
    WallItemAdapter adapter;
    private View headerView;
    private View multiMenu;
    private View footerMenu;
    private View filterHeader;
    private TextView filterNameView;
    private View multiactionLabel;
    private View multiactionStatus;
    private View multiactionAssign;
    private TextView outboxTab;
    private View multiactionDelete;
    TextView othersTab;
    private View emptyView;

    /**
     * Sum of totalDown and totalUp from the last unfiltered "create" reply, with a missing part
     * counted as 0.
     */
    long createTotal = 0;
    /**
     * Same sum as createTotal, but taken from a "create" reply sent while a filter was set for the
     * feed.
     */
    long filteredCreateTotal = 0;
    private Integer positionInPager = null;
    private RequestOptions fetchOptions = new RequestOptions(false, false, true);
    /**
     * Id of the wall item to scroll back to on resume. It is set either by saveScrollAnchor or, in
     * onPause, from the top visible item.
     */
    private String restoreItemId = null;
    private FeedConnectivityReceiver networkReceiver;
    /**
     * True means onPause should record the top visible item as the anchor. saveScrollAnchor clears
     * it so the item the user opened is kept instead, and onResume sets it back to true.
     */
    private boolean saveScrollOnPause = true;
    private RequestSender requestSender;

    /**
     * Set to true when a create is sent from setFeed or recreateFeed. Set back to false when a
     * feed reply, error or timeout arrives.
     */
    boolean loading = false;

    /**
     * In-flight "scroll_up" requests. Together with pendingFilteredCreates it drives the
     * swipe-refresh spinner in updateRefreshing.
     */
    int pendingCreates = 0;
    /**
     * In-flight "scroll_down" requests. This count drives the list's footer loading indicator in
     * updateScrollDownRefreshing.
     */
    int pendingScrollDown = 0;
    /**
     * In-flight "create" requests. Both requestCreate and the filtered path send "create", so
     * every create is counted here.
     */
    int pendingFilteredCreates = 0;
    /**
     * When true, requestScrollUp and requestScrollDown send nothing.
     */
    boolean endReached = false;

    public FeedListFragment() {
    }

    /**
     * Counts requests per action for the spinners. Only FeedRequests carrying exactly one feed
     * match isFeedAction, so any other request leaves the counters alone.
     */
    private RequestListener transactionListener = new RequestListener() {

        @Override
        public <RequestType extends Request, ResponseType extends Response> void onRequestStarted(
                Operation<RequestType, ResponseType> operation, RequestType request) {

            log.debug("XXX onTransactionBegin, request %s", request);
            if (isScrollUpRequest(request)) {
                pendingCreates += 1;
                updateRefreshing();
            } else if (isScrollDownRequest(request)) {
                pendingScrollDown += 1;
                updateScrollDownRefreshing();
            } else if (isCreateRequest(request)) {
                pendingFilteredCreates += 1;
                updateRefreshing();
            }
        }

        @Override
        public <RequestType extends Request, ResponseType extends Response> void onRequestEnded(
                Operation<RequestType, ResponseType> operation, boolean isCanceled) {

            // The decrement also runs for cancelled requests, so every counted start is paired
            // with an end and the spinner cannot stay on.
            log.debug("XXX onTransactionEnd, request %s", operation.getRequest());
            RequestType request = operation.getRequest();
            if (isScrollUpRequest(request)) {
                pendingCreates -= 1;
                updateRefreshing();
            } else if (isScrollDownRequest(request)) {
                pendingScrollDown -= 1;
                updateScrollDownRefreshing();
            } else if (isCreateRequest(request)) {
                pendingFilteredCreates -= 1;
                updateRefreshing();
            }
        }

    };

    /**
     * Registered on the event bus in onCreate and unregistered in onDestroy.
     */
    private FeedListEventHandler networkListener = new FeedListEventHandler(this);

    private AddItemsListener addItemsListener = new AddItemsListener() {

        @Override
        public void onItemClick(AddItemsView itemsView, View clickedView) {
            refreshAdapter(true);
        }
    };

    /**
     * Only the pager position goes into the arguments. feedId and feedType are plain fields, so if
     * the system recreates the fragment they are lost, and onCreate recovers them from the
     * position.
     */
    public static FeedListFragment newInstance(String feedId, FeedType feedType, Integer position) {
        FeedListFragment fragment = new FeedListFragment();
        fragment.feedId = feedId;
        fragment.feedType = feedType;

        Bundle args = new Bundle();
        args.putInt("position_in_pager", position);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns null when there is no id or no adapter yet, and otherwise whatever indexOfItem
     * returns, which may also be null.
     */
    private Integer findPositionOf(String afterId) {
        return afterId == null || adapter == null ? null: adapter.indexOfItem(afterId);
    }

    /**
     * Each multi-action button decides for itself whether it is visible, based on the actions
     * available for the currently checked ids.
     */
    private void updateMultiActions() {

        updateStatusButton(multiactionStatus);
        updateLabelButton(multiactionLabel);
        updateAssignButton(multiactionAssign);
        updateDeleteButton(multiactionDelete);

    }

    /**
     * Leaves compact mode and unchecks every item, then lets onRefreshAll swap the multi-action
     * menu back to the footer or hide it.
     */
    private void resetSelection() {

        feedManager.clearSelection(feedId);
        adapter.setCompact(false);
        adapter.notifyDataSetChanged();

        onRefreshAll();
    }

    private void updateAssignButton(View assign) {

        // The click listener fetches the checked ids again when tapped, so it acts on the
        // selection at tap time, not the one when the button was shown.
        if (!feedManager.isActionAvailable(feedId, feedManager.getCheckedIds(feedId), ActionType.ASSIGN)) {
            assign.setVisibility(View.GONE);
            return;
        }

        assign.setVisibility(View.VISIBLE);
        assign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AssignmentFragment assignment = AssignmentFragment.newInstance(feedId,
                        feedManager.getCheckedIds(feedId));
                showFragment(assignment);

            }
        });

    }

    /**
     * Toggles only between assignedOutbox and assignedOthers. Tapping the tab that is already
     * active, or tapping while the feed is another type, leaves newType null and does nothing.
     */
    private void setTabClickListener(TextView b) {
        b.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                FeedType newType = null;

                if (v == othersTab) {

                    switch (feedType) {
                    case assignedOutbox:
                        newType = FeedType.assignedOthers;
                        break;
                    }

                } else {

                    switch (feedType) {
                    case assignedOthers:
                        newType = FeedType.assignedOutbox;
                        break;
                    }

                }

                if (newType != null) {

                    // The feed is removed on the server under its old type before the cache entry
                    // is switched to the new type.
                    feedManager.removeFeedOnServer(feedId, getApi(), getPresenter());
                    feedType = newType;
                    feedManager.changeFeedType(feedId, newType);
                    updateTabs();

                }

            }
        });
    }

    /**
     * Submits with no callback and clears the selection right away through refreshIfNeeded,
     * without waiting for the server's answer.
     */
    private void updateStatus(Status status) {
        RequestSender sender = new RequestSender(presenter);
        ContentResolveStatusRequest request = new ContentResolveStatusRequest(feedManager.getCheckedIds(feedId), status);
        sender.submit(presenter.getCommService().getContentResolveStatusChannel(), request, null);
        refreshIfNeeded();
    }

    private static boolean isScrollUpRequest(Request request) {
        return isFeedAction(request, "scroll_up");
    }

    /**
     * Points the fragment at another feed. It builds a new adapter for toId, sends "create" for it
     * and resyncs both loading indicators with the current counters.
     */
    void setFeed(String fromId, String toId) {

        loading = true;

        feedId = toId;
        feedType = feedManager.getFeedType(feedId);
        adapter = new WallItemAdapter(presenter, feedId, this);
        listView.setAdapter(adapter);
        listView.setLoadingView(R.layout.list_footer_loading);

        requestCreate();

        updateRefreshing();
        updateScrollDownRefreshing();

    }

    private void setEmptyViewVisible(boolean visible) {
        if (emptyView != null) {
            emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * An inactive filter collapses the header instead of hiding it outright. A FeedPagerFragment
     * parent is told about the change either way.
     */
    private void updateFilterHeader(boolean active, String filterName) {
        if (active) {
            filterHeader.setVisibility(View.VISIBLE);
            updateFilterName();
        } else {
            ViewSlider.collapse(filterHeader);
        }
        if (getParentFragment() != null && getParentFragment() instanceof FeedPagerFragment) {
            FeedPagerFragment parentFragment = (FeedPagerFragment) getParentFragment();
            parentFragment.onFilterChanged(active, filterName, feedId);
        }
    }

    /**
     * Matches only a FeedRequest whose feeds map holds exactly one entry, and compares that
     * entry's action. Null or multi-feed maps return false.
     */
    private static boolean isFeedAction(Request request, String actionName) {
        if (request instanceof FeedRequest) {
            Map<String, FeedRequest.Feed> feeds = ((FeedRequest) request).feeds;
            if (feeds != null && feeds.size() == 1) {
                return actionName.equals(feeds.entrySet().iterator().next().getValue().action);
            }
        }
        return false;
    }

    private void updateDeleteButton(View delete) {

        if (!feedManager.isActionAvailable(feedId, feedManager.getCheckedIds(feedId),
                ActionType.CONTENT_DELETE)) {
            delete.setVisibility(View.GONE);
            return;
        }

        delete.setVisibility(View.VISIBLE);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                RequestSender sender = new RequestSender(presenter);
                ContentRequest request = new ContentRequest(feedManager.getCheckedIds(feedId));
                // The selection is cleared by refreshIfNeeded just after submit, not in this
                // callback.
                sender.submit(presenter.getCommService().getContentChannel(), request, new ResponseCallback() {

                    @Override
                    public void onError(RequestId id, Request request) {
                        onContentError(id, (ContentRequest) request);
                    }

                    public void onContentError(RequestId id, ContentRequest request) {
                    }

                    @Override
                    public void onResponse(RequestId id, Request request, Response response) {
                        onContentResponse(id, (ContentRequest) request, (ContentResponse) response);
                    }

                    public void onContentResponse(RequestId id, ContentRequest request, ContentResponse response) {
                    }

                    @Override
                    public void onTimeout(RequestId id, Request request) {
                        onContentTimeout(id, (ContentRequest) request);
                    }

                    public void onContentTimeout(RequestId id, ContentRequest request) {
                    }

                });
                refreshIfNeeded();
            }
        });

    }

    private static boolean isScrollDownRequest(Request request) {
        return isFeedAction(request, "scroll_down");
    }

    /**
     * An error shows the error view and also stops the swipe spinner, since the retry path
     * restarts it. Success only hides the error view and leaves the spinner to the request
     * counters.
     */
    void setRefreshState(final boolean error) {

        runOnUi(new Runnable() {

            @Override
            public void run() {

                if (error) {
                    if (errorView != null) {
                        errorView.show();
                    }
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                } else {
                    if (errorView != null) {
                        errorView.hide();
                    }
                }
            }
        });

    }

    private void setupFilterHeader(View filterHeader) {

        filterHeader.findViewById(R.id.feed_filter_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedManager.clearCurrentFilter();
            }
        });

        // The name argument falls back to an empty string when no filter is set. updateFilterName
        // is then called so the name view reflects the filter when it is present.
        updateFilterHeader(feedManager.getFilter(feedId) != null, feedManager.getFilter(feedId) != null ? feedManager.getFilter(feedId).filterName : "");
        updateFilterName();

    }

    /**
     * Keeps the user's place across a reload. It records the id and pixel top of the first visible
     * item, blocks child layout, reloads, then scrolls that item back to the same top. For
     * example, if the item is at index 5 with top -20 and three items arrive above it, it ends up
     * at index 8, still at -20.
     */
    private void refreshAdapter(boolean notify) {
        final int firstPos = listView.getFirstVisiblePosition();
        String lastId = null;

        // A null item here, such as when the list is empty, means there is no anchor, so the data
        // is only refreshed.
        WallItem lastItem = adapter.getWallItem(firstPos);
        if (lastItem == null) {
            adapter.notifyDataSetChanged();
        } else {
            lastId = lastItem.getId();
            final String itemId = lastId;
            LogCategory.actions.verbose("FeedFragment", StringFormatter.format("visible position before update: %s, %s", firstPos, lastItem.message));
            LogCategory.actions.verbose("FeedFragment", StringFormatter.format("real position from adapter: %s", adapter.indexOfItem(itemId)));
            View firstChild = listView.getChildAt(0);
            final int top = firstChild != null ? firstChild.getTop() : 0;
            LogCategory.actions.verbose("FeedFragment", StringFormatter.format("top %s", top));
            // USE ADAPTER TO CHECK POSITION
            listView.setBlockLayoutChildren(true);
            adapter.reloadItems(notify);
            Integer itemPosition = adapter.indexOfItem(itemId);
            if (itemPosition != null) {
                final int position = itemPosition;
                LogCategory.actions.verbose("FeedFragment", StringFormatter.format("Setting selection from top %s", position));
                // The scroll is posted so it runs after the reload's layout pass. Layout blocking
                // stays on until then, so the list does not draw the shifted position first.
                if (firstPos != position) {
                    listView.post(new Runnable() {
                        @Override
                        public void run() {
                            listView.setBlockLayoutChildren(false);
                            listView.setSelectionFromTop(position, top);
                        }
                    });
                } else {
                    listView.setBlockLayoutChildren(false);
                }
            } else {
                LogCategory.actions.verbose("FeedFragment", "last position not found!");
                listView.setBlockLayoutChildren(false);
            }
        }
    }

    /**
     * An empty or null filter name shows the generic filter title. The parent pager is told about
     * the filter each time this runs with a filter set.
     */
    final void updateFilterName() {
        Filter filter = feedManager.getFilter(feedId);
        if (filter != null) {
            filterNameView.setVisibility(View.VISIBLE);
            if (filter.filterName != null && !filter.filterName.isEmpty()) {
                filterNameView.setText(filter.filterName);
            } else {
                filterNameView.setText(R.string.filter_title);
            }
            if (getParentFragment() != null && getParentFragment() instanceof FeedPagerFragment) {
                FeedPagerFragment parentFragment = (FeedPagerFragment) getParentFragment();
                parentFragment.onFilterChanged(true, filter.filterName, feedId);
            }
        }
    }

    private void updateLabelButton(View label) {

        if (!feedManager.isActionAvailable(feedId, feedManager.getCheckedIds(feedId), ActionType.CONTENT_LABEL)) {
            label.setVisibility(View.GONE);
            return;
        }

        label.setVisibility(View.VISIBLE);
        label.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The checked ids are copied into an array when tapped, so the label screen
                // receives the selection as it was at that moment.
                LabelFragment label = LabelFragment.newInstance(feedId, feedManager.getCheckedIds(feedId).toArray(
                        new String[0]));
                showFragment(label);
            }
        });

    }

    /**
     * Called before opening an item. It pins the restore point to that item and stops onPause from
     * overwriting it with the top visible item.
     */
    private void saveScrollAnchor(String wallItemId) {

        this.restoreItemId = wallItemId;
        saveScrollOnPause = false;

    }

    private static boolean isCreateRequest(Request request) {
        return isFeedAction(request, "create");
    }

    /**
     * The order matters here. The server feed is dropped, then updates are suspended before the
     * cache is cleared, and the selection is reset before a fresh "create" goes out.
     * onFeedResponse lifts the suspension once items arrive.
     */
    final void recreateFeed() {
        log.debug("Triggered feed re-create");
        loading = true;

        feedManager.removeFeedOnServer(feedId, getApi(), getPresenter());

        updateFilterHeader(feedManager.getFilter(feedId) != null, feedManager.getFilter(feedId) != null ? feedManager.getFilter(feedId).filterName : "");

        feedManager.setUpdateSuspended(feedId, true);
        feedManager.clearFeed(feedId);
        resetSelection();

        requestCreate();

        updateRefreshing();
        updateScrollDownRefreshing();
    }

    /**
     * The status menu is built from R.menu.wallitem_status each time it opens. Every item in it
     * routes to updateStatus, and ids not listed in the switch are consumed without action.
     */
    private void updateStatusButton(View statusView) {

        if (!feedManager.isActionAvailable(feedId, feedManager.getCheckedIds(feedId), ActionType.RESOLVE_STATUS)) {
            statusView.setVisibility(View.GONE);
            return;
        }

        statusView.setVisibility(View.VISIBLE);
        statusView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

                getActivity().getMenuInflater().inflate(R.menu.wallitem_status, menu);

                final int size = menu.size();
                for (int i = 0; i < size; i++) {
                    MenuItem item = menu.getItem(i);
                    item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                            case R.id.action_status_in_process:
                                updateStatus(Status.in_process);
                                break;
                            case R.id.action_status_done:
                                updateStatus(Status.done);
                                break;
                            case R.id.action_status_not_to_be_done:
                                updateStatus(Status.not_to_be_done);
                                break;
                            }
                            return true;
                        }
                    });
                }
            }
        });
        statusView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A plain tap opens the same context menu a long press would.
                v.showContextMenu();
            }
        });

    }

    /**
     * Runs after 100 ms so the list has laid out its items before the id is looked up. An id no
     * longer in the adapter, or a null id, leaves the scroll unchanged.
     */
    private void scrollToItem(final String lastItemId) {
        listView.postDelayed(new Runnable() {

            @Override
            public void run() {

                Integer pos = findPositionOf(lastItemId);
                if (pos != null) {
                    // +1 skips the filter header view
                    listView.setSelectionFromTop(pos + 1, (int) getActivity().getResources().getDimension(R.dimen.dots_indicator_container_height));
                }
            }
        }, 100);
    }

    /**
     * Multiplies the item distance reported by FeedManager by the footer height in pixels. For
     * example, a distance of 2 with a 48px footer gives 96px.
     */
    private int computeScrollOffset(WallItem selectedItem) {

        final int topIndex = listView.getFirstVisiblePosition();
        WallItem topItem = adapter.getWallItem(topIndex);
        return feedManager.getWallItemOffset(feedId, topItem, selectedItem) * (int) getActivity().getResources().getDimension(R.dimen.wallitem_footer_height);

    }

    /**
     * The request carries the feed's current filter data. The empty view is hidden at once, and
     * onFeedResponse shows it again if the feed turns out empty.
     */
    final void requestCreate() {

        log.debug("Triggered create feed");
        final BuilderApi api = getApi();
        FeedRequest request = new FeedRequest(feedId, feedType, "create", 10L, feedManager.getFilterData(feedId), null);
        requestSender.submit(api.getFeedChannel(), request, feedResponseListener, fetchOptions);
        setEmptyViewVisible(false);
    }

    private FeedHandler feedResponseListener = new FeedHandler() {

        @Override
        public void onResponse(RequestId requestId, FeedRequest request, FeedResponse response) {
            onFeedResponse(requestId, request, response);
        }

        @Override
        public void onError(RequestId requestId, FeedRequest request) {
            onFeedFailed(requestId, request);
        }

        @Override
        public void onTimeout(RequestId requestId, FeedRequest request) {
            onFeedTimeout(requestId, request);
        }

        public void onFeedFailed(RequestId id, FeedRequest request) {
            log.error("Feed error");
            setRefreshState(true);
            loading = false;
        }

        // Every feed in the request is processed. Totals are updated only for "create", and items
        // are added for any of the three known actions.
        public void onFeedResponse(RequestId id, FeedRequest request, FeedResponse response) {
            setRefreshState(false);

            if (response.data == null) {
                log.error("Unknown feed data");
            } else {
                for (FeedRequest.Feed reqFeed : request.feeds.values()) {

                    final String feedId = reqFeed.feedId;
                    FeedUpdate feed = response.data.get(feedId);
                    if (StringFormatter.contains(reqFeed.action, new String[]{"create"})) {
                        if (feedManager.getFilter(feedId) == null) {
                            // Example: totalDown 30 and totalUp null give 30 + 0 = 30.
                            createTotal = (feed.totalDown == null ? 0l : feed.totalDown)
                                    + (feed.totalUp == null ? 0 : feed.totalUp);
                        } else {
                            filteredCreateTotal = (feed.totalDown == null ? 0l : feed.totalDown)
                                    + (feed.totalUp == null ? 0 : feed.totalUp);
                        }
                    }

                    // The list is built on the calling thread, but it is applied to the cache and
                    // adapter in runOnUi.
                    final WallItemList list = new WallItemList(feed.add.values());
                    if (StringFormatter.contains(reqFeed.action, new String[]{"scroll_down", "create",
                            "scroll_up"})) {

                        runOnUi(new Runnable() {

                            @Override
                            public void run() {

                                // Results for a feed that is no longer in the cache are dropped.
                                if (feedManager.containsFeed(feedId)) {

                                    feedManager.addWallItems(feedId, list);
                                    addItemsView.reset();
                                    updateFilterName();

                                    // The view may have been rebuilt, and shown empty, while the items were on their way.
                                    setEmptyViewVisible(feedManager.getWallItemCount(feedId) == 0);

                                    feedManager.setUpdateSuspended(feedId, false);
                                    adapter.notifyDataSetChanged();

                                }

                            }
                        });

                    } else {
                        log.error("Unknown feed action %s", reqFeed.action);
                    }

                }

                // Cleared once all feeds in the reply are handled. It stays set when the reply had
                // no data.
                loading = false;
            }

        }

        public void onFeedTimeout(RequestId id, FeedRequest request) {
            log.error("Feed timeout");
            setRefreshState(true);
            loading = false;
        }


    };

    /**
     * Triggered by the list's completion callback when the user reaches the end. It shares
     * feedResponseListener and fetchOptions with the other fetches.
     */
    final void requestScrollDown() {

        if (!endReached) {

            getLogger().debug("Triggered feed scroll down");
            final BuilderApi api = getApi();
            FeedRequest request = new FeedRequest(feedId, feedType, "scroll_down", 10L,
                    feedManager.getFilterData(feedId), null);
            requestSender.submit(api.getFeedChannel(), request, feedResponseListener,
                    fetchOptions);

        }

    }

    /**
     * Used by pull-to-refresh and by the error view's retry.
     */
    final void requestScrollUp() {

        if (!endReached) {

            getLogger().debug("Triggered feed scroll up");
            final BuilderApi api = getApi();
            FeedRequest request = new FeedRequest(feedId, feedType, "scroll_up", 10L, feedManager.getFilterData(feedId), null);
            requestSender.submit(api.getFeedChannel(), request, feedResponseListener, fetchOptions);
            setEmptyViewVisible(false);

        }

    }

    /**
     * The getView check skips the update when the fragment has no view, since a counter can change
     * after the view is destroyed.
     */
    final void updateRefreshing() {
        runOnUi(new Runnable() {

            @Override
            public void run() {

                if (getView() == null) {
                    return;
                }

                // Both "scroll_up" and "create" requests keep the top spinner on.
                final boolean isRefreshing = pendingCreates > 0 || pendingFilteredCreates > 0;
                swipeRefreshLayout.setRefreshing(isRefreshing);

            }
        }, false);
    }

    final void updateScrollDownRefreshing() {
        runOnUi(new Runnable() {

            @Override
            public void run() {

                if (getView() == null) {
                    return;
                }
                final boolean isRefreshing = pendingScrollDown > 0;
                listView.setRefreshing(isRefreshing);

            }
        }, false);
    }

    /**
     * Does nothing unless something is checked or compact mode is on. In that case it leaves
     * selection mode and redraws on the UI thread.
     */
    final void refreshIfNeeded() {

        if (feedManager.hasChecked(feedId) || adapter.getCompact()) {

            adapter.setCompact(false);
            feedManager.clearSelection(feedId);

            notifyAdapterChanged();
        }

    }

    private void notifyAdapterChanged() {
        runOnUi(new Runnable() {

            @Override
            public void run() {
                adapter.notifyDataSetChanged();
                onRefreshAll();
            }
        });
    }

    /**
     * A feed type not named here, including forApprovalOutbox, counts as not assigned.
     */
    private boolean isAssignedFeed() {
        switch (feedType) {
        case assignedOutbox:
        case assignedOthers:
            return true;
        }

        return false;
    }

    /**
     * forApprovalOutbox is styled like assignedOutbox. Types not listed in the switch keep the
     * footer visible but leave the tab colors as they were.
     */
    final void updateTabs() {

        footerMenu.setVisibility(View.VISIBLE);

        final int white = getResources().getColor(android.R.color.white);
        final int highlighted = getResources().getColor(R.color.blue_1);

        switch (feedType) {

        case assignedOutbox:
        case forApprovalOutbox:

            outboxTab.setTextColor(highlighted);
            outboxTab.setBackgroundColor(white);

            othersTab.setTextColor(white);
            othersTab.setBackgroundColor(highlighted);
            break;

        case assignedOthers:

            outboxTab.setTextColor(white);
            outboxTab.setBackgroundColor(highlighted);

            othersTab.setTextColor(highlighted);
            othersTab.setBackgroundColor(white);

            break;
        }

    }

    /**
     * The receiver's offline flag is used as the marker that it is currently registered, so
     * registering twice does nothing.
     */
    private void registerNetworkReceiver() {

        if (networkReceiver == null) {
            networkReceiver = new FeedConnectivityReceiver(this);
        }

        if (!networkReceiver.offline) {
            getActivity().registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            networkReceiver.offline = true;
        }
    }

    private void unregisterNetworkReceiver() {
        if (networkReceiver != null && networkReceiver.offline) {
            getActivity().unregisterReceiver(networkReceiver);
            networkReceiver.offline = false;
        }
    }

    /**
     * Returns null when the top visible position has no wall item.
     */
    private String currentItemId() {

        final int topIndex = listView.getFirstVisiblePosition();
        WallItem topItem = adapter.getWallItem(topIndex);
        return topItem != null ? topItem.getId() : null;
    }

    @Override
    public void showError(WallItem wallItem) {
        Navigation.openFeedItem(getActivity(), presenter, wallItem.getId(), feedId, feedType);
    }

    @Override
    public void openSystemBrowser(WallItem wallItem, SocialNetworkType socialNetwork) {

    }

    /**
     * Starts the spinner by hand because the retry sends "scroll_up", which does not go through
     * setRefreshState.
     */
    @Override
    public void onErrorAction(ErrorView errorView, View view) {
        errorView.hide();
        swipeRefreshLayout.setRefreshing(true);
        requestScrollUp();
    }

    /**
     * With nothing checked, assigned feeds show the outbox/others tabs and other feeds hide the
     * footer. With a selection, the multi-action menu replaces the footer.
     */
    @Override
    public void onRefreshAll() {

        if (feedManager.getCheckedIds(feedId).size() < 1) {

            if (isAssignedFeed()) {
                updateTabs();
            } else {
                footerMenu.setVisibility(View.GONE);
            }

            multiMenu.setVisibility(View.GONE);

        } else {

            updateMultiActions();
            multiMenu.setVisibility(View.VISIBLE);
            footerMenu.setVisibility(View.GONE);

        }

    }

    @Override
    public void toggleLike(WallItem wallItem) {
        LikeFragment fragment = LikeFragment.newInstance(wallItem.getId());
        presenter.showFragment(fragment);

    }

    /**
     * The parameter is used as the single wall item id to assign, while this.feedId names the
     * feed.
     */
    @Override
    public void openAssign(final String feedId) {

        List<String> wallItems = new ArrayList<>();
        wallItems.add(feedId);

        AssignmentFragment assignment = AssignmentFragment.newInstance(this.feedId, wallItems);
        presenter.showFragment(assignment);

    }

    @Override
    public void openLabel(WallItem wallItem) {
        LabelFragment label = LabelFragment.newInstance(feedId, wallItem.getId());
        presenter.showFragment(label);

    }

    @Override
    public void openInternalComments(String wallItem) {
        InternalCommentsFragment fragment = InternalCommentsFragment.newInstance(feedId, wallItem);
        presenter.showFragment(fragment);

    }

    @Override
    public boolean onBackPressed() {
        // Only the page the user can see handles back. A visible page in compact mode leaves
        // selection mode and consumes the press.
        if (!getUserVisibleHint()) {
            return false;
        }

        LogCategory.actions.verbose("FeedFragment - back pressed");
        if (adapter.getCompact()) {
            resetSelection();
            return true;
        }

        return super.onBackPressed();
    }

    @Override
    public void onClick(WallItem wallItem) {

        // In compact mode a tap toggles the item's checkbox. Otherwise it toggles that item's
        // inline menu after clearing any other selection.
        WallItemUserData userData = feedManager.getUserData(feedId, wallItem.id);
        if (adapter.getCompact()) {

            userData.setChecked(!userData.isChecked());
            adapter.reloadItems(false);

            onRefreshAll();

        } else {

            // Read before clearSelection so the toggle starts from the value the item had before
            // the selection was cleared.
            final boolean showMenu = userData.isShowMenu();
            feedManager.clearSelection(feedId);
            userData.setShowMenu(!showMenu);
            adapter.reloadItems(false);

        }

    }

    @Override
    public void showWallitemInDetailFragment(WallItem wallItem) {
        // Saved first so that, on return, onResume scrolls back to this item.
        saveScrollAnchor(wallItem.getId());
        // Direct-message feeds open the wall item itself. Items allowing VIEW_THREAD open the
        // thread, passing whether the item has no parent. All others open as a feed item.
        if (feedType == FeedType.feedDirectMessage) {
            Navigation.openWallItem(getActivity(), presenter, wallItem.getId(), feedId);
        } else if (wallItem.isActionEnabled(ActionType.VIEW_THREAD)) {
            Navigation.openFeedItem(getActivity(), presenter, wallItem.getId(), wallItem.getParentId() == null, feedType);
        } else {
            Navigation.openFeedItem(getActivity(), presenter, wallItem.getId(), feedId, feedType);
        }
    }

    @Override
    public void onLongClick(WallItem wallItem) {

        // A long press while already in compact mode leaves selection mode instead of starting a
        // new one.
        if (adapter.getCompact()) {
            resetSelection();
            return;
        }

        feedManager.clearSelection(feedId);

        WallItemUserData userData = feedManager.getUserData(feedId, wallItem.id);
        // The offset is measured while the list still has its normal layout, before compact mode
        // and the reload change it. It is applied as a scroll afterwards.
        int scrollOffset = computeScrollOffset(wallItem);

        userData.setChecked(true);
        adapter.setCompact(true);
        adapter.reloadItems(false);

        onRefreshAll();

        listView.scrollListBy(scrollOffset);
    }

    @Override
    public void edit(WallItem wallItem) {
        BulkData bulk = getSession().getBulkDataHolder().getData();
        Navigation.openWallItemDetail(wallItem, bulk, getPresenter());
    }

    @Override
    public void reply(WallItem wallItem) {
        BulkData bulk = getSession().getBulkDataHolder().getData();
        Navigation.openWallItemDetail(wallItem, bulk, getPresenter());
    }

    @Override
    public void retweet(WallItem wallItem) {
        presenter.showFragment(RetweetFragment.newInstance(wallItem.getId()));
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, WallItem wallItem) {
        WallItemContextMenu.create(getActivity(), presenter, menu, wallItem);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        // The cache is a shared singleton, so items and selection outlive this fragment and are
        // shared with anything else that uses the holder.
        feedManager = Section.FeedCacheHolder.getInstance();
        setHasOptionsMenu(true);
        // registered until onDestroy, so a second onResume does not register it twice
        bus.register(networkListener);

        if (args != null && args.containsKey("position_in_pager")) {
            positionInPager = args.getInt("position_in_pager");
        }

        // Used when the fragment was recreated without its fields. It looks up the feed shown at
        // this pager position in the visible feed list.
        if (feedId == null && positionInPager != null) {
            feedId = feedManager.getVisibleFeedIds().get(positionInPager);
            feedType = feedManager.getFeedType(feedId);
        }

        if (feedId == null) {
            throw new IllegalArgumentException(StringFormatter.format("Argument %s must be defined", "feedId"));
        }
        LogCategory.gui.verbose("FeedFragment", StringFormatter.format("Creating feed fragment - feedId: %s, feedType: %s", feedId, feedType.name()));

        // Built before requestCreate, which submits through it. Every request it sends is reported
        // to transactionListener.
        requestSender = new RequestSender(presenter, transactionListener);

        // Skips the fetch when the cache already has items for this feed, for example after a
        // configuration change.
        if (!feedManager.hasWallItems(feedId)) {
            LogCategory.communication.verbose("FeedFragment", StringFormatter.format("Sending create feed request - feedId: %s, feedType: %s", feedId, feedType.name()));
            requestCreate();
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        updateFilterName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with no parent because ListView.addHeaderView lays it out itself. onViewCreated
        // reads filter views from it.
        headerView = inflater.inflate(R.layout.listitem_feed_filter_header, null);

        View rootView = inflater.inflate(R.layout.fragment_feed, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {

        try {
            bus.unregister(networkListener);
        } catch (IllegalArgumentException e) {
            log.error("FeedFragment onDestroy", e.getLocalizedMessage());
        }
        super.onDestroy();

    }

    @Override
    public void onPause() {
        // Selection and compact mode do not survive leaving the screen.
        feedManager.clearSelection(feedId);
        adapter.setCompact(false);
        unregisterNetworkReceiver();

        if (saveScrollOnPause) {
            restoreItemId = currentItemId();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        onRefreshAll();

        registerNetworkReceiver();

        // Reached when an item was opened through saveScrollAnchor. Otherwise the anchor saved by
        // onPause is not used here.
        if (!saveScrollOnPause) {
            scrollToItem(restoreItemId);
        }

        saveScrollOnPause = true;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        errorView = (ErrorView) view.findViewById(R.id.errorView);
        errorView.configure(R.string.error_no_connection, R.string.retry, this);

        this.addItemsView = ((AddItemsView) view.findViewById(R.id.add_items_view));
        this.addItemsView.setOnAddItemsButtonClickListener(addItemsListener);

        this.filterHeader = this.headerView.findViewById(R.id.feed_header_filter);
        this.filterNameView = (TextView) this.filterHeader.findViewById(R.id.tv_filter_name);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.lay_swipe_refresh);
        swipeRefreshLayout.setColorSchemeResources(R.color.blue_1, R.color.fb_blue, R.color.gplus_red, R.color.twitter_blue);
        swipeRefreshLayout.setProgressViewOffset(false,
                getResources().getDimensionPixelSize(R.dimen.swipe_refresh_indicator_offset_start),
                getResources().getDimensionPixelSize(R.dimen.swipe_refresh_indicator_offset_end));

        multiMenu = view.findViewById(R.id.feed_multi_menu);
        footerMenu = view.findViewById(R.id.feed_footer_menu);
        listView = (EndlessListView) view.findViewById(R.id.list);
        // The header is added before setAdapter because older ListView versions do not accept
        // headers added after the adapter is set. It also shifts item positions by one, which
        // scrollToItem allows for.
        listView.addHeaderView(headerView);
        if (getParentFragment() instanceof ObservableScrollViewCallbacks) {
            listView.setScrollViewCallbacks((ObservableScrollViewCallbacks) getParentFragment());
        }
        // Pulling down asks for newer items with "scroll_up", and reaching the end asks for older
        // ones with "scroll_down".
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                requestScrollUp();
            }
        });
        listView.setOnRefreshListener(new CompletionCallback() {

            @Override
            public void onComplete() {
                requestScrollDown();
            }

        });
        adapter = new WallItemAdapter(presenter, feedId, this);
        listView.setAdapter(adapter);
        listView.setLoadingView(R.layout.list_footer_loading);

        // Syncs the indicators with requests that onCreate may already have started before this
        // view existed.
        updateRefreshing();
        updateScrollDownRefreshing();

        multiactionAssign = view.findViewById(R.id.multiaction_assign);
        multiactionLabel = view.findViewById(R.id.multiaction_label);
        multiactionDelete = view.findViewById(R.id.multiaction_delete);
        multiactionStatus = view.findViewById(R.id.multiaction_status);
        updateMultiActions();

        setupFilterHeader(filterHeader);

        this.outboxTab = (TextView) view.findViewById(R.id.outbox);
        this.othersTab = (TextView) view.findViewById(R.id.others);

        setTabClickListener(outboxTab);
        setTabClickListener(othersTab);


        this.emptyView = view.findViewById(R.id.feed_empty);
        // The empty view is shown only when the cache holds this feed with zero items and no
        // create or scroll-up is still pending. Otherwise onFeedResponse decides later.
        boolean fetchingAll = pendingCreates > 0 || pendingFilteredCreates > 0;

        if (feedManager.hasWallItems(feedId) && feedManager.getWallItems(feedId).size() == 0
                && !fetchingAll) {
            setEmptyViewVisible(true);
        }

    }

}
