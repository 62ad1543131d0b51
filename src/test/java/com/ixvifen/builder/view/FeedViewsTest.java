package com.ixvifen.builder.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.commonsware.cwac.merge.MergeAdapter;
import com.ixvifen.builder.R;
import com.ixvifen.builder.view.swipemenulistview.SwipeMenu;
import com.ixvifen.builder.view.swipemenulistview.SwipeMenuCreatorFactory;
import com.ixvifen.builder.view.swipemenulistview.SwipeMenuItemClickListener;
import com.ixvifen.builder.view.swipemenulistview.SwipeMenuListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedViewsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** Puts the view on screen at the given size and lets it lay out. */
    private <V extends View> V show(V view, int width, int height) {
        FrameLayout root = new FrameLayout(activity);
        root.addView(view, new FrameLayout.LayoutParams(width, height));
        activity.setContentView(root);
        settle();
        return view;
    }

    private void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private void swipe(View view, float fromX, float toX, float y) {
        touch(view, MotionEvent.ACTION_DOWN, fromX, y);
        for (int i = 1; i <= 10; i++) {
            touch(view, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, y);
        }
        touch(view, MotionEvent.ACTION_UP, toX, y);
        settle();
    }

    private void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
        settle();
    }

    @Test
    public void feedLayoutsInflateWithTheViewsTheScreensLookUp() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View feed = inflater.inflate(R.layout.fragment_feed, null);
        assertTrue(feed.findViewById(R.id.list) instanceof EndlessListView);
        assertTrue(feed.findViewById(R.id.errorView) instanceof ErrorView);
        assertTrue(feed.findViewById(R.id.add_items_view) instanceof AddItemsView);
        assertNotNull(feed.findViewById(R.id.feed_multi_menu).findViewById(R.id.multiaction_status));
        View threads = inflater.inflate(R.layout.fragment_threads, null);
        assertTrue(threads.findViewById(R.id.list_view) instanceof EndlessListView);
        assertTrue(threads.findViewById(R.id.error_view_large) instanceof ErrorViewLarge);
        View browser = inflater.inflate(R.layout.fragment_feed_browser, null);
        assertTrue(browser.findViewById(R.id.dots_indicator) instanceof DotsIndicator);
        View post = inflater.inflate(R.layout.listitem_feedpost, null);
        assertTrue(post.findViewById(R.id.layout_header).findViewById(R.id.container_name_time) instanceof FlowLayout);
        assertTrue(post.findViewById(R.id.layout_footer).findViewById(R.id.icon_like) instanceof CheckableImageView);
        assertNotNull(inflater.inflate(R.layout.listitem_feedpost_multipost, null).findViewById(R.id.layout_multipost_stripe));
        View comments = inflater.inflate(R.layout.fragment_internal_comments, null);
        assertTrue(comments.findViewById(R.id.listView) instanceof SwipeMenuListView);
        int[] layouts = {R.layout.adapter_merge_head,
                R.layout.content_text_common, R.layout.feed_manager_layout,
                R.layout.fragment_assignment, R.layout.fragment_assignment_header, R.layout.fragment_direct_message_detail,
                R.layout.fragment_feed_manager, R.layout.fragment_likes, R.layout.fragment_retweet, R.layout.item_file,
                R.layout.item_link, R.layout.item_other, R.layout.item_photo_1, R.layout.item_photo_2,
                R.layout.item_photo_3, R.layout.item_photo_4, R.layout.item_photo_vertical, R.layout.item_video,
                R.layout.list_footer_loading, R.layout.listitem_feed_filter_header, R.layout.listitem_feedpost_content,
                R.layout.listitem_feedpost_header, R.layout.wallitem_detail_image};
        for (int layout : layouts) {
            assertNotNull(inflater.inflate(layout, null));
        }
    }

    @Test
    public void wallItemMenusHoldTheirActions() {
        Menu menu = new PopupMenu(activity, null).getMenu();
        activity.getMenuInflater().inflate(R.menu.wallitem_status, menu);
        activity.getMenuInflater().inflate(R.menu.wallitem_actions, menu);
        assertNotNull(menu.findItem(R.id.action_status_done));
        assertNotNull(menu.findItem(R.id.action_wallitem_publish_now));
        Menu create = new PopupMenu(activity, null).getMenu();
        activity.getMenuInflater().inflate(R.menu.feed_create, create);
        assertEquals(10, create.size());
        Menu assign = new PopupMenu(activity, null).getMenu();
        activity.getMenuInflater().inflate(R.menu.assign, assign);
        assertEquals(R.id.action_assign_confirm, assign.getItem(0).getItemId());
    }

    @Test
    public void mergeAdapterShowsItsPiecesInOrderAndLeavesOutInactiveOnes() {
        MergeAdapter merge = new MergeAdapter();
        TextView header = new TextView(activity);
        merge.addView(header);
        ArrayAdapter<String> words = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new ArrayList<String>(Arrays.asList("a", "b")));
        merge.addAdapter(words);

        assertEquals(3, merge.getCount());
        assertSame(header, merge.getItem(0));
        assertEquals("b", merge.getItem(2));
        assertFalse(merge.isEnabled(0));
        assertTrue(merge.isEnabled(1));
        assertSame(header, merge.getView(0, null, null));

        merge.setActive(header, false);
        assertEquals(2, merge.getCount());
        assertEquals("a", merge.getItem(0));

        words.add("c");
        assertEquals(3, merge.getCount());
        assertEquals(0, merge.getSectionForPosition(1));
        assertEquals(0, merge.getPositionForSection(3));
    }

    @Test
    public void swipeRevealsTheMenuAndATapOnItCallsTheListener() {
        SwipeMenuListView list = new SwipeMenuListView(activity);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                Arrays.asList("first", "second", "third")));
        list.setMenuCreator(SwipeMenuCreatorFactory.create(activity));
        final List<int[]> clicks = new ArrayList<int[]>();
        list.setOnMenuItemClickListener(new SwipeMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                clicks.add(new int[] { position, index, menu.getMenuItems().size() });
                return false;
            }
        });
        show(list, 480, 800);

        View row = list.getChildAt(1);
        float y = row.getTop() + row.getHeight() / 2f;
        int menuWidth = activity.getResources().getDimensionPixelSize(R.dimen.swipe_menu_item_width);
        swipe(list, 400, 400 - menuWidth - 40, y);

        View content = ((ViewGroup) row).getChildAt(1);
        assertEquals(-menuWidth, content.getTranslationX(), 0.5f);
        assertTrue(clicks.isEmpty());

        tap(list, 480 - menuWidth / 2f, y);
        assertEquals(1, clicks.size());
        assertEquals(1, clicks.get(0)[0]);
        assertEquals(0, clicks.get(0)[1]);
        assertEquals(1, clicks.get(0)[2]);
        // returning false closes the menu
        assertEquals(0, content.getTranslationX(), 0.5f);
    }

    @Test
    public void disabledRowsDoNotSwipeAndItemClicksStillArrive() {
        SwipeMenuListView list = new SwipeMenuListView(activity);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                Arrays.asList("header", "comment")));
        list.setMenuCreator(SwipeMenuCreatorFactory.create(activity));
        list.setDisabledPositions(new int[] { 0 });
        show(list, 480, 800);
        assertEquals("comment", list.getItemAtPosition(1));

        View row = list.getChildAt(0);
        swipe(list, 400, 100, row.getTop() + row.getHeight() / 2f);
        assertEquals(0, ((ViewGroup) row).getChildAt(1).getTranslationX(), 0.5f);

        list.smoothOpenMenu(1);
        settle();
        assertTrue(((ViewGroup) list.getChildAt(1)).getChildAt(1).getTranslationX() < 0);
    }

    @Test
    public void endlessListAsksForMoreOnceForEachLengthReached() {
        EndlessListView list = new EndlessListView(activity);
        final int[] calls = { 0 };
        list.setOnRefreshListener(new CompletionCallback() {
            @Override
            public void onComplete() {
                calls[0]++;
            }
        });
        ArrayAdapter<String> rows = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new ArrayList<String>(Arrays.asList("a", "b")));
        list.setAdapter(rows);
        list.setLoadingView(R.layout.list_footer_loading);
        show(list, 480, 800);
        assertEquals(1, calls[0]);

        list.setRefreshing(true);
        assertEquals(1, list.getFooterViewsCount());
        list.setRefreshing(false);
        assertEquals(0, list.getFooterViewsCount());
        list.requestLayout();
        settle();
        assertEquals(1, calls[0]);

        rows.add("c");
        settle();
        assertEquals(2, calls[0]);

        list.setRefreshEnabled(false);
        rows.add("d");
        settle();
        assertEquals(2, calls[0]);
    }

    @Test
    public void addItemsBannerCountsAndHidesOnTap() {
        AddItemsView banner = show(new AddItemsView(activity), 480, 100);
        final AddItemsView[] clicked = { null };
        banner.setOnAddItemsButtonClickListener(new AddItemsListener() {
            @Override
            public void onItemClick(AddItemsView view, View v) {
                clicked[0] = view;
            }
        });
        assertEquals(View.GONE, banner.getVisibility());
        banner.showNewItems(2);
        banner.showNewItems(1);
        assertEquals(View.VISIBLE, banner.getVisibility());
        TextView button = (TextView) banner.getChildAt(0);
        assertEquals("3 new items", button.getText().toString());
        button.performClick();
        assertSame(banner, clicked[0]);
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void errorViewShowsAndReportsItsButton() {
        ErrorView error = new ErrorView(activity);
        final View[] sender = { null };
        error.configure(R.string.error_no_connection, R.string.retry, new ErrorViewActionListener() {
            @Override
            public void onErrorAction(ErrorView view, View v) {
                sender[0] = v;
            }
        });
        assertEquals(View.GONE, error.getVisibility());
        error.show();
        assertEquals(View.VISIBLE, error.getVisibility());
        error.getChildAt(1).performClick();
        assertSame(error.getChildAt(1), sender[0]);
        error.hide();
        assertEquals(View.GONE, error.getVisibility());

        ErrorViewLarge large = new ErrorViewLarge(activity);
        large.setMonitorNetwork(false);
        large.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>()));
        assertEquals(View.GONE, large.getVisibility());
        large.setError(true);
        assertEquals(View.VISIBLE, large.getVisibility());
    }

    @Test
    public void dotsIndicatorKeepsItsLengthAndNewMarks() {
        DotsIndicator dots = new DotsIndicator(activity);
        dots.setLenght(3);
        dots.setNewPosition(2, true);
        dots.setPosition(1);
        dots.setLenght(4);
        assertEquals(4, dots.getLenght());
        dots.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int dot = activity.getResources().getDimensionPixelSize(R.dimen.dots_indicator_dot_size);
        int gap = activity.getResources().getDimensionPixelSize(R.dimen.dots_indicator_dot_spacing);
        assertEquals(4 * dot + 3 * gap, dots.getMeasuredWidth());
    }

    @Test
    public void checkableImageViewShowsItsState() {
        CheckableImageView icon = new CheckableImageView(activity);
        icon.setChecked(true);
        assertTrue(icon.isChecked());
        assertTrue(Arrays.toString(icon.getDrawableState()).contains(String.valueOf(android.R.attr.state_checked)));
        icon.toggle();
        assertFalse(icon.isChecked());
    }

    @Test
    public void listViewUsesTheMergeAdapterRows() {
        MergeAdapter merge = new MergeAdapter();
        TextView header = new TextView(activity);
        header.setText("header");
        merge.addView(header);
        merge.addAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, Arrays.asList("x", "y")));
        ListView list = show(new ListView(activity), 480, 800);
        list.setAdapter(merge);
        settle();
        assertEquals(3, list.getChildCount());
        assertSame(header, list.getChildAt(0));
    }

    @Test
    public void longPressAndDropOnAnotherRowMovesIt() {
        RecyclerView recycler = new RecyclerView(activity);
        recycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        recycler.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = LayoutInflater.from(activity).inflate(R.layout.feed_manager_layout, parent, false);
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        FeedDragHelper helper = new FeedDragHelper(activity, recycler);
        helper.setPreviewViewId(R.id.feed_preview);
        final int[] moved = { -1, -1 };
        helper.setOnItemMovedListener(new OnItemMovedListener() {
            @Override
            public void onItemMoved(int from, int to) {
                moved[0] = from;
                moved[1] = to;
            }
        });
        recycler.addItemDecoration(helper);
        recycler.addOnItemTouchListener(helper);
        recycler.addOnScrollListener(helper.getScrollListener());
        show(recycler, 1000, 800);

        View first = recycler.getChildAt(0);
        View second = recycler.getChildAt(1);
        float y = first.getTop() + first.getHeight() / 2f;
        touch(recycler, MotionEvent.ACTION_DOWN, first.getLeft() + first.getWidth() / 2f, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        touch(recycler, MotionEvent.ACTION_MOVE, second.getLeft() + second.getWidth() / 2f, y);
        touch(recycler, MotionEvent.ACTION_UP, second.getLeft() + second.getWidth() / 2f, y);
        assertEquals(0, moved[0]);
        assertEquals(1, moved[1]);
    }
}
