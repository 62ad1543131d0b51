/*
 * Reorders rows of a RecyclerView by dragging, and works only when added to the list both as item
 * touch listener and as item decoration, with getScrollListener added as a scroll listener. Long
 * presses reach the gesture detector through onInterceptTouchEvent. startDrag snapshots the
 * pressed preview into a bitmap, after which every event is intercepted and passed to
 * onTouchEvent, which updates the offset and, on release, reports the source and target positions.
 * onDrawOver paints the snapshot at its start bounds plus that offset.
 */
package com.ixvifen.builder.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Drag to reorder: a long press on the preview view of a row lifts a copy of it, which follows the
 * finger over the list; dropping it on another row reports the two adapter positions to the
 * OnItemMovedListener. No drag starts while the list scrolls.
 */
public class FeedDragHelper extends RecyclerView.ItemDecoration implements RecyclerView.OnItemTouchListener {

    private final RecyclerView recyclerView;
    private final GestureDetector gestureDetector;
    private final Paint paint = new Paint();
    private int previewViewId = View.NO_ID;
    private OnItemMovedListener listener;
    /**
     * Stays idle unless the scroll listener is added to the list; when it is, a drag cannot start
     * while the list scrolls.
     */
    private int scrollState = RecyclerView.SCROLL_STATE_IDLE;

    /**
     * NO_POSITION means no drag is running.
     */
    private int dragPosition = RecyclerView.NO_POSITION;
    private Bitmap dragImage;
    private final Rect dragBounds = new Rect();
    private float startX;
    private float startY;
    private float dx;
    private float dy;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView view, int newState) {
            scrollState = newState;
        }
    };

    public FeedDragHelper(Context context, RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // About 70% opaque (180 of 255), so the rows under the copy show through.
        this.paint.setAlpha(180);
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                startDrag(e);
            }
        });
    }

    public void setPreviewViewId(int previewViewId) {
        this.previewViewId = previewViewId;
    }

    public void setOnItemMovedListener(OnItemMovedListener listener) {
        this.listener = listener;
    }

    public RecyclerView.OnScrollListener getScrollListener() {
        return scrollListener;
    }

    private void startDrag(MotionEvent e) {
        if (scrollState != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        View row = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (row == null) {
            return;
        }
        // Without a preview id, or when the row lacks that view, the whole row is the handle.
        View preview = previewViewId == View.NO_ID ? null : row.findViewById(previewViewId);
        if (preview == null) {
            preview = row;
        }
        Rect bounds = new Rect(0, 0, preview.getWidth(), preview.getHeight());
        // Turns the preview's own bounds into list coordinates, to compare them with the touch
        // point and to place the copy.
        recyclerView.offsetDescendantRectToMyCoords(preview, bounds);
        if (!bounds.contains((int) e.getX(), (int) e.getY()) || bounds.isEmpty()) {
            return;
        }
        dragPosition = recyclerView.getChildAdapterPosition(row);
        if (dragPosition == RecyclerView.NO_POSITION) {
            return;
        }
        dragImage = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
        preview.draw(new Canvas(dragImage));
        dragBounds.set(bounds);
        startX = e.getX();
        startY = e.getY();
        dx = 0;
        dy = 0;
        // Keeps parents such as a pager from taking the gesture during the drag.
        recyclerView.getParent().requestDisallowInterceptTouchEvent(true);
        recyclerView.invalidate();
    }

    private void endDrag() {
        dragPosition = RecyclerView.NO_POSITION;
        dragImage = null;
        recyclerView.invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (dragPosition != RecyclerView.NO_POSITION) {
            // Once a drag runs, every event is taken, so onTouchEvent sees the moves and the
            // release.
            return true;
        }
        gestureDetector.onTouchEvent(e);
        // Intercepts only when the long press has started a drag.
        return dragPosition != RecyclerView.NO_POSITION;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        switch (e.getActionMasked()) {
        case MotionEvent.ACTION_MOVE:
            // Offsets are measured from the press point, so the copy moves with the finger: 30 px
            // down moves it 30 px down.
            dx = e.getX() - startX;
            dy = e.getY() - startY;
            rv.invalidate();
            break;
        case MotionEvent.ACTION_UP:
            int from = dragPosition;
            View target = rv.findChildViewUnder(e.getX(), e.getY());
            int to = target == null ? RecyclerView.NO_POSITION : rv.getChildAdapterPosition(target);
            // The drag is cleared before the listener runs, so the copy is already gone when the
            // move is reported.
            endDrag();
            // A drop outside any row, or on the dragged row itself, reports nothing.
            if (to != RecyclerView.NO_POSITION && to != from && listener != null) {
                listener.onItemMoved(from, to);
            }
            break;
        case MotionEvent.ACTION_CANCEL:
            // A cancel drops the copy without reporting a move.
            endDrag();
            break;
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /** Draws the lifted copy where the finger has taken it. */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (dragImage != null) {
            c.drawBitmap(dragImage, dragBounds.left + dx, dragBounds.top + dy, paint);
        }
    }
}
