/*
 * Tracks one touch gesture at a time across onInterceptTouchEvent and onTouchEvent. A down records
 * the start point and picks the touched row. A sideways move past the slop becomes a swipe that
 * drags that row's offset, and up or cancel settles the row open or closed. setAdapter wraps the
 * adapter so rows are SwipeMenuLayouts, and openLayout remembers the row left open so that a touch
 * elsewhere, or opening another row, closes it first.
 */
package com.ixvifen.builder.view.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose rows slide left under a horizontal swipe to reveal a menu of buttons made by
 * the menu creator. A swipe past half the menu width leaves the menu open; tapping a button calls
 * the menu item click listener. Rows at disabled positions do not swipe.
 */
public class SwipeMenuListView extends ListView {

    private SwipeMenuCreator menuCreator;
    private SwipeMenuItemClickListener menuItemClickListener;
    /**
     * Holds adapter positions, not child indexes; the empty default lets every row swipe.
     */
    private int[] disabledPositions = new int[0];

    private final int touchSlop;
    private float downX;
    private float downY;
    /**
     * The touched row's offset at the down event, so dragging an open row continues from its open
     * offset instead of jumping to 0.
     */
    private int startOffset;
    private boolean swiping;
    private SwipeMenuLayout touchLayout;
    /**
     * The row left open by a gesture or by smoothOpenMenu, or null.
     */
    private SwipeMenuLayout openLayout;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(SwipeMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    public void setDisabledPositions(int[] positions) {
        this.disabledPositions = positions;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Null clears the list without wrapping; any other adapter is wrapped, so the ListView
        // holds the wrapper rather than the given adapter.
        super.setAdapter(adapter == null ? null : new SwipeMenuAdapter(this, adapter));
    }

    /** Opens the menu of the row at this adapter position, if the row is on screen. */
    public void smoothOpenMenu(int position) {
        // Only children now on screen are searched, so a row scrolled off is not opened, and a
        // disabled position is skipped.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof SwipeMenuLayout && ((SwipeMenuLayout) child).position == position
                    && !isDisabled(position)) {
                // If this row is already open, the close started here is cancelled at once by the
                // open that follows.
                closeOpenMenu();
                openLayout = (SwipeMenuLayout) child;
                openLayout.smoothOpen();
            }
        }
    }

    SwipeMenu createMenu() {
        SwipeMenu menu = new SwipeMenu(getContext());
        // Without a creator the menu is empty, which gives a zero menu width, so rows cannot
        // slide.
        if (menuCreator != null) {
            menuCreator.create(menu);
        }
        return menu;
    }

    void onMenuItemClick(SwipeMenuLayout layout, int index) {
        // With no listener set, this stays false and the row closes after any tap.
        boolean keepOpen = false;
        if (menuItemClickListener != null) {
            keepOpen = menuItemClickListener.onMenuItemClick(layout.position, layout.menu, index);
        }
        if (!keepOpen) {
            layout.smoothClose();
        }
    }

    private boolean isDisabled(int position) {
        for (int disabled : disabledPositions) {
            if (disabled == position) {
                return true;
            }
        }
        return false;
    }

    private void closeOpenMenu() {
        if (openLayout != null) {
            openLayout.smoothClose();
            // Cleared at once, before the close animation ends, so the next touch finds no row
            // open.
            openLayout = null;
        }
    }

    private void startTouch(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        swiping = false;
        touchLayout = null;
        // pointToPosition gives an adapter position, and subtracting the first visible position
        // turns it into a child index: touching position 12 while 10 is first visible picks child
        // 2.
        int position = pointToPosition((int) downX, (int) downY);
        View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
        // Views that are not wrappers and rows at disabled positions leave touchLayout null, so
        // the gesture stays with the ListView.
        if (child instanceof SwipeMenuLayout && !isDisabled(((SwipeMenuLayout) child).position)) {
            touchLayout = (SwipeMenuLayout) child;
        }
        // Touching anywhere but the open row, empty space included, closes it; touching the open
        // row keeps it open so it can be dragged back.
        if (openLayout != touchLayout) {
            closeOpenMenu();
        }
        startOffset = touchLayout != null ? touchLayout.getOffset() : 0;
    }

    /** A move mostly sideways past the touch slop starts a swipe of the touched row. */
    private boolean startSwipe(MotionEvent ev) {
        // Once begun, a swipe lasts until up or cancel; with no swipable row under the finger,
        // none starts.
        if (swiping || touchLayout == null) {
            return swiping;
        }
        float dx = Math.abs(ev.getX() - downX);
        float dy = Math.abs(ev.getY() - downY);
        // The move must go more across than down. With a slop of 16, a move of 20 px across and 8
        // px down starts a swipe, while 20 across and 25 down is left to the list's scrolling.
        if (dx > touchSlop && dx > dy) {
            swiping = true;
            if (getParent() != null) {
                // Keeps enclosing views from intercepting the rest of the gesture once it is
                // horizontal.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            // the list forgets the press it saw, so no click or long click follows the swipe
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        return swiping;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The down is recorded here too, because a child that takes it keeps onTouchEvent from
            // seeing it; when no child takes it, onTouchEvent records the same start again.
            startTouch(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startSwipe(ev)) {
            // Returning true takes the gesture away from a child of the row once a swipe begins,
            // and later events come to onTouchEvent.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            startTouch(ev);
            break;
        case MotionEvent.ACTION_MOVE:
            if (startSwipe(ev)) {
                // The leftward drag distance is added to the start offset: an open 180 px row
                // dragged 50 px right gives 130, and setOffset clamps anything outside the range.
                touchLayout.setOffset(startOffset + (int) (downX - ev.getX()));
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (swiping) {
                swiping = false;
                // The row opens fully when it is more than half open and closes otherwise: with
                // 180 px, an offset of 91 opens and 90 closes.
                if (touchLayout.getOffset() > touchLayout.getMenuWidth() / 2) {
                    touchLayout.smoothOpen();
                    openLayout = touchLayout;
                } else {
                    touchLayout.smoothClose();
                }
                return true;
            }
            break;
        }
        // Events of a gesture that is not a swipe go to the ListView for scrolling and clicks.
        return super.onTouchEvent(ev);
    }
}
