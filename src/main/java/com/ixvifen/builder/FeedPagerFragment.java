/*
 * Pages through the feeds that FeedManager reports as visible, using a ViewPager with a dots
 * indicator and a fake toolbar that collapses as the current page's list scrolls. Touches pass
 * through a TouchInterceptionFrameLayout listener, which reads the list's scroll offset and feeds
 * it to updateToolbarScroll; that method moves the dots and filter bars up and shrinks and fades
 * the toolbar views. Selecting a page updates currentFeedId, the dots, the title and the filter
 * label. Adding or removing a feed marks the adapter stale and records pendingPage, and
 * refreshPagerAdapter later applies the change and jumps to that page.
 */
package com.ixvifen.builder;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.ksoichiro.android.observablescrollview.TouchInterceptionFrameLayout;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.Scrollable;
import com.ixvifen.builder.comm.BuilderApi;
import com.ixvifen.builder.comm.msg.FeedRequest;
import com.ixvifen.builder.common.RequestOptions;
import com.ixvifen.builder.common.RequestSender;
import com.ixvifen.builder.feed.FeedManager;
import com.ixvifen.builder.feed.Section;
import com.ixvifen.builder.holder.NameHolder;
import com.ixvifen.builder.model.WallItemList;
import com.ixvifen.builder.view.DotsIndicator;

import java.util.List;

public class FeedPagerFragment extends BaseFragment implements ObservableScrollViewCallbacks, SelectionClient {

    DotsIndicator dotsIndicator;

    ViewPager feedPager;

    FeedPagerAdapter pagerAdapter;

    SelectionSource selectionSource;
    private View dotsContainer;
    /**
     * How far, in pixels, the dots and filter bars move up when the toolbar is fully collapsed;
     * read from a dimension resource in onViewCreated.
     */
    private int dotsContainerHeight;

    FeedManager feedManager;

    List<String> feedIds;

    String currentFeedId;

    private TextView titleText;

    private TextView filterNameText;

    private View filterContainer;

    private Drawable menuIcon;

    private TextView menuText;

    private ImageView iconView;

    private View emptyView;

    private TouchInterceptionFrameLayout interceptFrame;

    /**
     * List scroll offset seen on the previous touch, so each update moves the bars by the change
     * since then rather than by the absolute offset.
     */
    int lastScrollY = 0;

    /**
     * Page to show once the adapter is refreshed; it takes effect only while needsPageReload is
     * set.
     */
    int pendingPage = 0;

    boolean needsPageReload = false;

    /**
     * Registered on the application event bus in onCreate and unregistered in onDestroy.
     */
    private FeedEventHandler feedEventHandler = new FeedEventHandler(this);

    private TouchInterceptionFrameLayout.TouchInterceptionListener scrollListener = new TouchInterceptionFrameLayout.TouchInterceptionListener() {

        private android.support.v4.app.Fragment getCurrentFragment() {
            // Asks the adapter for the page at the pager's current index, so the scroll offset is
            // read from the visible feed.
            return pagerAdapter.getItem(feedPager.getCurrentItem());
        }

        private Scrollable getScrollView() {
            Scrollable rv = null;
            android.support.v4.app.Fragment fr = getCurrentFragment();
            if (fr != null) {
                View fragVw = fr.getView();
                if (fragVw != null) {
                    // Each page is expected to hold a Scrollable view with id list; null is
                    // returned while the page or its view does not exist yet.
                    rv = (Scrollable) fragVw.findViewById(R.id.list);
                }
            }
            return rv;
        }

        @Override
        public void onDownMotionEvent(MotionEvent ev) {
        }

        @Override
        public void onMoveMotionEvent(MotionEvent ev, float diffX, float diffY) {

        }

        @Override
        public boolean shouldInterceptTouchEvent(MotionEvent ev, boolean moving, float diffX, float diffY) {

            // Returning false on every path lets all touches go on to the list; the listener only
            // watches the scroll offset.
            Scrollable sv = getScrollView();
            if (sv != null) {
                // Negative offsets, such as overscroll, are treated as 0.
                int positionY = sv.getCurrentScrollY() < 0 ? 0 : sv.getCurrentScrollY();
                // On a touch that is not a move, the baseline is reset to the current offset, so
                // the step is 0 and the bars do not jump.
                if (!moving) {
                    lastScrollY = positionY;
                }
                updateToolbarScroll(positionY);
                // Stored after the update so that the next call measures its step from this
                // offset.
                lastScrollY = positionY;
            }
            return false;
        }

        @Override
        public void onUpOrCancelMotionEvent(MotionEvent ev) {

        }
    };

    void selectFeed(int pos) {
        // Moves the bars back down by the last recorded scroll offset before the new page is
        // shown.
        updateToolbarScroll(0);

        feedIds = feedManager.getVisibleFeedIds();
        // Without this guard get(pos) would fail on an empty list; pos must still be a valid
        // index.
        if (feedIds.size() >= 1) {
            currentFeedId = feedIds.get(pos);
            dotsIndicator.setPosition(pos);
            // Opens the selected feed, so its dot is drawn as not collapsed.
            feedManager.setCollapsed(currentFeedId, false);
            dotsIndicator.setNewPosition(pos, false);
            updateFakeToolbar();
            bus.post(new NameHolder(currentFeedId));
            getTitleBar().setTitle(feedManager.getFeedName(currentFeedId));
            updateFilterTitle();
        }
    }

    // Adds a dot for the new feed and schedules a pager reload for the next resume
    void onFeedAdded(String key) {
        addDot(key);
        needsPageReload = true;
        pendingPage = this.feedIds.size();
        if (pagerAdapter != null) {
            pagerAdapter.markStale();
        }
    }

    private void updateToolbarScroll(int positionY) {
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        if (toolbar != null) {
            int step = positionY - lastScrollY;
            // Translation is stored as a negative value, so its absolute value is how far the bars
            // are currently moved up.
            float currentPositionY = Math.abs(dotsContainer.getTranslationY());
            if (positionY < 0) {
                currentPositionY = dotsContainerHeight;
                dotsContainer.setTranslationY(currentPositionY);
            }
            int newPosition = 0;

            // The clamped result stays between 0 and dotsContainerHeight. Example with height 100:
            // translation -40, lastScrollY 200, positionY 230 gives step 30, so newPosition is 70.
            if (currentPositionY > dotsContainerHeight)
                newPosition = dotsContainerHeight;
            else if (currentPositionY < 0)
                newPosition = 0;
            else
                newPosition = (int) (currentPositionY + step);

            if (newPosition > dotsContainerHeight)
                newPosition = dotsContainerHeight;
            else if (newPosition < 0)
                newPosition = 0;

            // Fades the menu text and icon out as the bars collapse: with height 100 and
            // newPosition 70, alpha is 0.3.
            float alpha = (float)Math.max(0, dotsContainerHeight - newPosition) / (float)dotsContainerHeight;

            View fakeToolbar = getView().findViewById(R.id.fake_toolbar);
            titleText.setText(toolbar.getTitle());
            // Scale drops linearly from 1 toward 0 and is kept at 0.75 or above: newPosition 20
            // gives 0.8, and newPosition 70 gives 0.3, which becomes 0.75.
            float toolbarScale = 1 - (newPosition / (float) dotsContainerHeight);
            if (toolbarScale <= 0.75f)
                toolbarScale = 0.75f;
            else if (toolbarScale >= 1.0f)
                toolbarScale = 1.0f;

            // The tag holds the Boolean set in setFilterState; with no tag the filter counts as
            // off.
            boolean isFilterActive = filterNameText.getTag() != null ? (Boolean) filterNameText.getTag() : false;
            // The filter name is shown only when a filter is active and the bars are fully
            // collapsed.
            filterNameText.setVisibility((isFilterActive && newPosition == dotsContainerHeight) ? View.VISIBLE : View.GONE);
            filterNameText.setScaleX(0.75f);
            filterNameText.setScaleY(0.75f);
            filterContainer.setTranslationY(-newPosition);
            dotsContainer.setTranslationY(-newPosition);

            dotsIndicator.setScaleY(toolbarScale);
            dotsIndicator.setScaleX(toolbarScale);

            // A top-left pivot keeps the title anchored at its start while it shrinks.
            titleText.setPivotX(0f);
            titleText.setPivotY(0f);
            titleText.setScaleX(toolbarScale);
            titleText.setScaleY(toolbarScale);
            menuText.setScaleX(toolbarScale);
            menuText.setScaleY(toolbarScale);
            menuText.setAlpha(alpha);
            iconView.setScaleX(toolbarScale);
            iconView.setScaleY(toolbarScale);
            iconView.setAlpha(alpha);
            // The real toolbar is fully shown only when the bars are at rest; otherwise the fake
            // toolbar replaces it.
            toolbar.setAlpha((newPosition == 0 ? 1f : 0f));
            fakeToolbar.setVisibility(newPosition == 0 ? View.INVISIBLE : View.VISIBLE);
        }
    }

    private void removeFeedOnServer(String key) {
        BuilderApi api = getApi();

        // Sends a remove action for this feed key on the feed channel.
        FeedRequest req = new FeedRequest(key, null, "remove",
                null, null, null);

        RequestSender sender = new RequestSender(this.presenter);
        RequestOptions options = new RequestOptions();
        // The request is sent in the background: no progress display, no cached result, no error
        // shown, and no callback.
        options.showProgress = false;
        options.cacheResult = false;
        options.showError = false;
        sender.submit(api.getFeedChannel(), req, null, options);
    }

    final void removeFeed(String key) {
        removeFeedOnServer(key);

        // Re-reads the visible feeds so the dot count and states match the list.
        feedIds = feedManager.getVisibleFeedIds();
        dotsIndicator.setLenght(feedIds.size());
        updateDotStates();
        needsPageReload = true;
        // Keeps the current index, so after the reload the pager shows whichever feed now sits at
        // that position.
        pendingPage = this.feedPager.getCurrentItem();
        pagerAdapter.markStale();
    }

    private void addDot(String key) {

        if (getView() != null) {
            // The dot count is changed only while the fragment's view exists.
            dotsIndicator.setLenght(dotsIndicator.getLenght() + 1);
        }
    }

    private void refreshPagerAdapter() {
        // Lets the pager pick up the changed feed list before it jumps to the pending page.
        pagerAdapter.notifyDataSetChanged();

        if (needsPageReload) {
            feedPager.setCurrentItem(pendingPage);
            // Cleared so that the jump happens once per change, not on every later resume.
            needsPageReload = false;
        }
    }

    private void updateEmptyState() {

        // Shows the empty view instead of the pager when the adapter has no pages.
        if (pagerAdapter.getCount() > 0) {
            feedPager.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            feedPager.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public static FeedPagerFragment newInstance() {
        FeedPagerFragment fragment = new FeedPagerFragment();
        Bundle args = new Bundle();
        // Sets an empty arguments bundle, so getArguments is not null.
        fragment.setArguments(args);
        return fragment;
    }

    private void updateDotStates() {

        // Draws each dot as collapsed or open from the FeedManager state of the feed at that
        // index; feedIds must already be loaded.
        for (int i = 0; i < feedIds.size(); i++) {
            dotsIndicator.setNewPosition(i, feedManager.isCollapsed(feedIds.get(i)));
        }
    }

    private void updateFilterTitle() {
        // Uses the active filter's name, or the default filter title when the feed has no filter.
        String title = feedManager.getFilter(currentFeedId) != null ? feedManager.getFilter(currentFeedId).filterName : getString(R.string.filter_title);
        setFilterState(feedManager.getFilter(currentFeedId) != null, title);
    }

    private void updateFakeToolbar() {
        WallItemList wits = feedManager.getWallItems(currentFeedId);
        // Counts 0 items when the feed has no wall item list.
        long items = wits != null ? wits.size() : 0;
        // Reports the placeholder --- when no feed is selected.
        String itemName = currentFeedId != null ? currentFeedId.toString() : "---";
        getDebugLogger().updateFeed(itemName, items);
    }

    private void updateMenuIcon() {
        iconView.setImageDrawable(menuIcon);
    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState newState) {

    }

    @Override
    public void onScrollChanged(int scrollY, boolean isFirstScroll, boolean isDragging) {

    }

    public void setFilterState(boolean isFilter, String name) {
        // Does nothing unless the fragment is attached to a MainActivity.
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            String title = isFilter ? getString(R.string.action_filter_on) : getString(R.string.action_filter);
            ((MainActivity)getActivity()).setFilterTitle(title);
            // Stores the filter state on the view for updateToolbarScroll to read.
            filterNameText.setTag(isFilter);
            // Falls back to the generic title when the filter name is null or empty.
            filterNameText.setText((name == null || name.isEmpty()) ? title : name);
            menuText.setText(title);
        }
    }

    public void onFilterChanged(boolean filterOn, String name, String feedId) {
        // Compares against the feed FeedManager reports as current, not this fragment's field;
        // feedId must not be null, and case is ignored.
        String currentFeedId = feedManager.getCurrentFeedId();
        if (feedId.equalsIgnoreCase(currentFeedId)) {
            setFilterState(filterOn, name);
        }
    }
    @Override
    public void onDone() {
        // Passes the selected feed id to the host as the title.
        selectionSource.setTitle(currentFeedId);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement SelectionSource, or this cast throws
        // ClassCastException.
        selectionSource = (SelectionSource) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Takes the feed manager from Section.FEEDS; onViewCreated and the selection code depend
        // on it.
        feedManager = Section.FEEDS.getFeedManager();
        // Registered once, until onDestroy: the handler also takes events while a screen is
        // pushed over this one.
        getBuilderApplication().getEventBus().register(feedEventHandler);
        // The adapter is created only once, so the same instance is reused when the view is
        // created again.
        if (pagerAdapter == null) {
            pagerAdapter = new FeedPagerAdapter(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_feed_browser, container, false);

        interceptFrame = (TouchInterceptionFrameLayout) rootView.findViewById(R.id.touchInterceptFrameLayout);
        interceptFrame.setScrollInterceptionListener(scrollListener);
        // The host must be an AppCompatActivity with a support action bar, whose themed context
        // styles the menu toggle drawable.
        menuIcon = new RtlAwareDrawerToggle(getActivity(), ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar().getThemedContext());
        menuText = (TextView) rootView.findViewById(R.id.fake_toolbar_menu);
        titleText = (TextView) rootView.findViewById(R.id.fake_toolbar_title);
        filterNameText = (TextView) rootView.findViewById(R.id.fake_toolbar_filter_name);
        iconView = (ImageView) rootView.findViewById(R.id.fake_toolbar_icon);
        // Puts the toggle drawable into the fake toolbar's icon view.
        updateMenuIcon();
        return rootView;
    }

    @Override
    public void onDestroy() {
        try {
            // Any exception from unregistering is swallowed, so onDestroy always reaches
            // super.onDestroy.
            getBuilderApplication().getEventBus().unregister(feedEventHandler);
        } catch (Exception e) {
        }
        super.onDestroy();

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference taken in onAttach.
        selectionSource = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the addListener call in onResume, so selection events arrive only while the
        // fragment is resumed.
        selectionSource.removeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The selection listener added below is removed in onPause.
        selectionSource.addListener(this);

        if (getActivity() != null && getActivity() instanceof MainActivity) {
            ((MainActivity)getActivity()).showFragment(this);
        }

        // Decides between the pager and the empty view from the adapter's current page count.
        updateEmptyState();
        // Feeds moved, added or removed while the view was gone: the new pager lays out the pages
        // it restored only after this, and they are replaced then.
        if (pagerAdapter.dirty) {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    refreshPagerAdapter();
                }
            });
        } else {
            // With no stale pages the refresh runs at once.
            refreshPagerAdapter();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        feedPager = (ViewPager) view.findViewById(R.id.feed_pager);

        dotsIndicator = (DotsIndicator) view.findViewById(R.id.dots_indicator);
        dotsContainer = view.findViewById(R.id.dots_indicator_container);
        filterContainer = view.findViewById(R.id.filter_container);
        dotsContainerHeight = getResources().getDimensionPixelSize(R.dimen.dots_indicator_container_height);
        emptyView = view.findViewById(R.id.empty_feed_pager);
        emptyView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the empty view sends a null title to the host.
                selectionSource.setTitle(null);
            }
        });

        feedIds = feedManager.getVisibleFeedIds();

        // Attaches the adapter kept from onCreate to the newly created pager.
        feedPager.setAdapter(pagerAdapter);

        feedPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Each page change goes through selectFeed, which updates the dots, title and
                // filter label.
                selectFeed(position);
            }
        });

        dotsIndicator.setLenght(feedIds.size());
        updateDotStates();

        // Restores the previous feed if it is still visible. Example: with feeds A, B, C and
        // currentFeedId B, the pager opens at 1; if B is gone it opens at 0; with no feeds the
        // selection is cleared.
        int pos = feedIds.indexOf(currentFeedId);
        if (pos == -1 && !feedIds.isEmpty())
            pos = 0;
        if (pos != -1) {
            feedPager.setCurrentItem(pos);
            selectFeed(pos);
        } else {
            currentFeedId = null;
        }
        // Runs even when no feed is selected, so the debug logger is told about the empty state.
        updateFakeToolbar();

    }

}
