package com.ixvifen.builder.view;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.LinearSmoothScroller;
import android.view.View;
import android.view.ViewConfiguration;

import com.ixvifen.builder.log.LogCategory;

/**
 * Layout manager with max size of listed elements and moreover it snap nearest element to the center of the list
 */
public class CenterSnapLayoutManager extends android.support.v7.widget.LinearLayoutManager implements SpanSizeProvider {

    /**
     * ln(0.78) / ln(0.9) is about 2.358, so the fling distance exponent rate / (rate - 1) is about
     * 1.736.
     */
    private static float decelerationRate = (float) (Math.log(0.78) / Math.log(0.9));
    private static final LogCategory log = LogCategory.utilities;


    private PositionListener positionListener;
    private int lastPosition = -1;

    private double physicalFriction;
    static private double tuning = 0.84;
    private Context context;


    public CenterSnapLayoutManager(Context context) {
        super(context);
        this.context = context;
        initPhysics(this.context);
    }

    /**
     * This method calculates decceleration rate for ending scrolling when smoothScrollToPosition is
     * called
     * @param velocity - speed of scrolling
     * @return distance of scrolling
     */
    private double getFlingDistance(double velocity) {
        double DECELERATION_RATE = decelerationRate;
        final double l =
                getFlingDuration(velocity);
        final double decelMinusOne = DECELERATION_RATE - 1.0;
        // With F = scroll friction * physicalFriction, this equals F * (0.35 * |v| / F)^1.736.
        // Distance grows faster than velocity, and a zero velocity gives log(0), so distance 0.
        return physicalFriction * ViewConfiguration.getScrollFriction() * Math.exp(DECELERATION_RATE
                / decelMinusOne * l);
    }

    /**
     * Converts dp to pixels
     * @param dp value in dp
     * @param context android context
     * @return value in pixels
     */
    public static float dpToPx(float dp, Context context){
        // Scales by dpi / 160, so 2 dp at 320 dpi gives 4 px. Callers that cast to int drop the
        // fraction.
        return dp * (context.getResources().getDisplayMetrics().densityDpi / 160f);
    }

    /**
     * if velocity >= 0 move to next position, else already is the previous
     * @param velocity scroll velocity
     * @param initialEdge in pixels - left edge of first visible position plus side padding
     * @param itemSize size of the element
     * @param position position of the element at the center of the list
     * @return position after finishing scroll
     */
    private int computeTargetPosition(int velocity, int initialEdge, int itemSize, int position) {
        double distance = getFlingDistance(Math.sqrt(velocity * velocity));
        distance = velocity <= 0 ? -distance : distance;
        // Only a non-negative velocity recomputes the position; a negative one returns the input
        // position unchanged. Example: edge 30, distance 270, item 300 gives (300 / 300) +
        // position + 1 = position + 2, truncated toward zero.
        if(velocity >= 0) {
            position = (int) ((initialEdge + distance) / itemSize + position + 1.0);
        }
        return position;
    }

    private void initPhysics(Context context) {
        // gravity in inches per second squared, scaled to pixels
        physicalFriction = 386.0885886511961 * context.getResources().getDisplayMetrics().density * 160.0 * tuning;
    }

    private double getFlingDuration(double velocity) {
        final double scrollComp = Math.abs(velocity) * 0.35f;
        // A speed with 0.35 * |v| below the friction product gives a negative duration.
        return Math.log(scrollComp
                / (ViewConfiguration.getScrollFriction() * physicalFriction));
    }

    /**
     * this method calculates padding for 14 element which needs to be showed at the middle of the list
     * @return size of the padding
     */
    private int getSidePadding() {
        // The item takes 8/14 of the width and the rest is split between both sides. Example:
        // width 1400 gives item 800 and padding 300, with integer division.
        int width = getWidth();
        int size = width * 8 / 14;
        return (width - size) / 2;
    }

    /**
     * Method for smooth scroll to the closest element
     * @param velocityX - scroll velocity
     * @param velocityY - not used
     * @param recyclerView - access to list
     * @return position next to the current one in the direction of the fling
     */
    @Override
    public int getSpanSize(int velocityX, int velocityY, RecyclerView recyclerView) {
        // With no children there is nothing to measure, so 0 is returned.
        if (getChildCount() == 0) {
            return 0;
        }
        int padding = getSidePadding();
        int firstItem = getChildAt(0).getLeft() + padding;
        int position = getCenterPosition(recyclerView);
        int itemSize = getChildAt(0).getWidth();
        int cursor = -1;
        int extra = 0;
        int result = computeTargetPosition(velocityX, firstItem, itemSize, position);
        cursor = getPosition(getChildAt(0));
        //resulting position is greater than position of current view, step forward
        if (result > cursor) {
            extra = 1;
        } else if (result < cursor) {
            //result position < curent position, scroll in opposit direction
            extra = -1;
        }

        if (getOrientation() == 0) {
        }
        // result only picks the direction, so a fling moves at most one item from cursor, however
        // long the computed distance.
        return cursor + extra;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        int width = getWidth();
        int height = getHeight();
        int size = width * 8 / 14;
        int marginH = height *   4 / 18;;
        int margin = (int)dpToPx(2, context);
        // Item width matches getSidePadding's 8/14 share, so a 1400 px list gives 800 px items,
        // plus 2 dp margins on each side.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(size, -1);
        lp.leftMargin = margin;
        lp.rightMargin = margin;
        return lp;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
        LinearSmoothScroller radioScroller = new LinearSmoothScroller(recyclerView.getContext()) {

            // snap preference: -1 to start, 1 to end, 0 to any
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd,
                    int snapPreference) {
                        // The return value is the offset to apply to the view. For 0 it moves only
                        // enough to bring the view fully inside the box, and returns 0 if it is
                        // already inside.
                        switch (snapPreference) {
                            case -1:
                                return boxStart - viewStart;
                            case 1:
                                return boxEnd - viewEnd;
                            case 0:
                                final int dtStart = boxStart - viewStart;
                                if (dtStart > 0) {
                                    return dtStart;
                                }
                                final int dtEnd = boxEnd - viewEnd;
                                if (dtEnd < 0) {
                                    return dtEnd;
                                }
                                return 0;
                        }
                        throw new IllegalArgumentException("snap preference should be one of the"
                                + " constants defined in SmoothScroller, starting with SNAP_");
            }

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                return CenterSnapLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }

            @Override
            protected int getHorizontalSnapPreference() {
                return -1;
            }

            @Override
            protected int getVerticalSnapPreference() {
                return -1;
            };
        };

        log.verbose("dnd smoothScrollTo:%d", position);
        try {
            radioScroller.setTargetPosition(position);
            startSmoothScroll(radioScroller);

            // The listener fires when a new target is requested, not when the scroll ends.
            // Repeated requests for the same position are silent.
            if (lastPosition != position) {
                lastPosition = position;
                if (positionListener != null) {
                    positionListener.onPositionChanged(position);
                }
            }
        } catch (IllegalArgumentException e) {
            // An invalid position is logged and ignored; it throws before lastPosition or the
            // listener is touched.
            LogCategory.gui.debug(getClass().getSimpleName(),"smoothScrollToPosition - invalid position");
        }
    }

    public void setPositionListener(PositionListener listener) {
        positionListener = listener;
    }

    /**
     * @param recyclerView access to list
     * @return position of nearest element to the center of the list
     */
    public int getCenterPosition(RecyclerView recyclerView) {
        int vWidth = recyclerView.getWidth() / 2;
        int vHeight = recyclerView.getHeight() / 2;
        // Looks up the child under the exact midpoint of the list.
        View child = recyclerView.findChildViewUnder((float) vWidth, (float) vHeight);
        int position = recyclerView.getChildAdapterPosition(child);
        return position;
    }

    /**
     * This method is hack for removing empty space at the beginning of the list
     */
    @Override
    public int getPaddingLeft() {
        // getSidePadding is (width - item width) / 2, the offset that puts an 8/14-wide item in
        // the middle.
        return super.getPaddingLeft() + getSidePadding();
    }

    /**
     * This method is hack for removing empty space at the end of the list
     */

    @Override
    public int getPaddingRight() {
        return super.getPaddingRight() + getSidePadding();
    }


}
