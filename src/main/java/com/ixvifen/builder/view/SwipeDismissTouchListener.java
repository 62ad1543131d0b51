/*
 * Turns vertical drags on RecyclerView rows into dismiss gestures. onInterceptTouchEvent sends
 * DOWN to onDown, which finds the touched child and asks the callback which direction it allows.
 * It sends MOVE to onMove, which, once the drag passes the touch slop and is mostly vertical,
 * marks the gesture as a swipe, cancels the row's own touch handling, and moves and fades the row.
 * After that, onTouchEvent receives the following MOVE, UP and CANCEL events. onUp decides by
 * distance or by fling speed whether to slide the row away, and after the animation delay it
 * passes the dismissal to finishDismiss. That method counts pending dismissals and hands them to
 * the callback as one sorted batch when the count falls back to zero.
 */
package com.ixvifen.builder.view;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Makes the items of a {@link android.support.v7.widget.RecyclerView} dismissable
 * with a vertical swipe.
 */
public class SwipeDismissTouchListener implements RecyclerView.OnItemTouchListener {

    // Cached ViewConfiguration attributes
    private      int   minSwipeVelocity;
    /**
     * Flings faster than this many pixels per second do not count as velocity dismissals.
     */
    private      int   maxSwipeVelocity;
    /**
     * Vertical distance a drag must exceed before it becomes a swipe.
     */
    private      int   touchSlop;
    // Cached values for swipe animation
    private      long  animationDuration;
    // Cached variables for a swipe event
    private      float downX;
    private      float downY;
    /**
     * Last vertical drag distance while swiping; both touch entry points add it to each event's x
     * coordinate.
     */
    private      float currentTranslation;
    /**
     * Holds the RecyclerView's height, read on the first intercepted event; a drag past half of it
     * dismisses the row.
     */
    private      int   viewHeight = 1; // 1 and not 0 to prevent divide by zero
    private      VelocityTracker velocityTracker;

    private      boolean    swiping;
    /**
     * Set in onDown from the callback for the touched row, and back to NONE on reset.
     */
    private      SwipeDirection swipeDirection = SwipeDirection.NONE;

    // Cached references to view/s & data source/s associated with a swipe event
    private final RecyclerView recyclerView;
    private View swipingView;
    private SwipeCallback callback;
    
    // Touch handling is skipped while this is set
    private boolean disabled =  false;

    /**
     * Plus or minus touchSlop, matching the drag direction; it is subtracted so the row starts
     * moving from zero: with touchSlop 16 and deltaY 20, the translation is 4.
     */
    private int swipeSlop;
    /**
     * Raised when a dismiss animation starts and lowered in finishDismiss; a batch is delivered
     * only at zero, so dismissals that overlap in time are reported together.
     */
    private int pendingCount = 0;
    private List<PendingDismiss> pendingDismissals = new ArrayList<PendingDismiss>();

    /**
     * Primary Constructor
     *
     * @param recyclerView             The view on which touch events have to be detected
     * @param callback                 A view item swipe call back
     */
    public SwipeDismissTouchListener(RecyclerView recyclerView, SwipeCallback callback) {
        // Reads slop, fling limits and the short animation time once, from the device
        // configuration.
        ViewConfiguration vc = ViewConfiguration.get(recyclerView.getContext());
        touchSlop = vc.getScaledTouchSlop();
        //Try to keep minimum velocity to at least 4 times the minimum velocity
        minSwipeVelocity = vc.getScaledMinimumFlingVelocity() * 4;
        maxSwipeVelocity = vc.getScaledMaximumFlingVelocity();

        animationDuration =
                recyclerView.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
        this.recyclerView = recyclerView;
        this.callback = callback;
    }

    // ------------------------------------------------------- Private methods

    /**
     * Swipe is forcefully stopped. Clean up variables and reset the item's alpha/translation
     * values
     */
    private void cancelSwipe() {
        // Acts only while a velocity tracker exists, that is, during a tracked gesture;
        // swipeDirection is left as it is, so onMove follows this with resetState.
        if (velocityTracker != null) {
            // Reset alpha & translation
             swipingView.animate().translationY(0).alpha(1)
                    .setDuration(animationDuration)
                    .setListener(null);
            velocityTracker.recycle();
            velocityTracker = null;
            currentTranslation = 0;
            downX = 0;
            downY = 0;
            swiping = false;
            swipingView = null;
        }
    }
    
    /**
     * Two rows dismissed within the same animation window take pendingCount from 1 to 2 and back
     * through 1 to 0, so the callback gets a single list with both rows, highest position first.
     */
    final void finishDismiss(View view, int index, final SwipeDirection directionDismiss) {
        pendingCount --;
        pendingDismissals.add(new PendingDismiss(this, index, view, directionDismiss));

        if (pendingCount == 0) {
            Collections.sort(pendingDismissals);
            // The callback gets a copy because pendingDismissals is cleared right after the
            // callback returns.
            final ArrayList<PendingDismiss> list = new ArrayList(pendingDismissals);

            callback.onDismiss(recyclerView, list);
            pendingDismissals.clear();
        }
    }

    /**
     * Resets all value to receive new gesture swipe event
     */
    private void resetState() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        currentTranslation = 0;
        downX = 0;
        downY = 0;
        swiping = false;
        swipingView = null;
        swipeDirection = SwipeDirection.NONE;
        
    }

    /**
     * Always returns false so a DOWN is never intercepted and taps still reach the row; the
     * tracker starts only for rows whose direction is not NONE.
     */
    private boolean onDown(MotionEvent motionEvent) {
        if (disabled) return false;

        downX = motionEvent.getRawX();
        downY = motionEvent.getRawY();

        swipingView = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
        if (swipingView != null) {
            // The adapter position, not the child index, is what the callback uses to choose the
            // direction.
            final int index = recyclerView.getChildAdapterPosition(swipingView);
            swipeDirection = callback.getSwipeDirection(index);
            if (swipeDirection == SwipeDirection.NONE) {
                resetState();
            } else {
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                }
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(motionEvent);
            }
        }

        return false;
    }

    private void onUp(MotionEvent motionEvent) {

        if (disabled) return;
        // No tracked row means the gesture was never armed (direction NONE, empty space) or was
        // already reset.
        if (velocityTracker == null || swipingView == null) {
            return;
        }

        swipingView.setPressed(false);
        //Compute Y values for swipe animation
        float deltaY = motionEvent.getRawY() - downY;
        velocityTracker.addMovement(motionEvent);
        // Units of 1000 give the velocity in pixels per second, which is the unit of the fling
        // limits.
        velocityTracker.computeCurrentVelocity(1000);
        float velocityY = velocityTracker.getYVelocity();
        float absVelocityX = Math.abs(velocityTracker.getXVelocity());
        float absVelocityY = Math.abs(velocityY);
        boolean dismiss = false;
        boolean dismissBottom = false;
        // Distance rule: with viewHeight 1200, a swipe longer than 600 px dismisses the row
        // whatever its speed.
        if (Math.abs(deltaY) > viewHeight / 2 && swiping) {
            dismiss = true;
            dismissBottom = deltaY > 0;
        } else if (minSwipeVelocity <= absVelocityY && absVelocityY <= maxSwipeVelocity
                && absVelocityX < absVelocityY
                && absVelocityX < absVelocityY && swiping) {
            // Velocity rule: the fling must point the same way as the drag, so dragging down 80 px
            // and then flicking up at -2000 px/s does not dismiss.
            dismiss = (velocityY < 0) == (deltaY < 0);
            dismissBottom = velocityTracker.getYVelocity() > 0;
        }
        if (dismiss) {
            // dismiss
            final int itemIndexPostition = recyclerView.getChildAdapterPosition(swipingView);
            final View dismissedView = swipingView;
            // Downward dismissals are reported as RIGHT and upward ones as LEFT, the same mapping
            // onMove uses to check the allowed direction.
            final SwipeDirection directionDismiss = dismissBottom ? SwipeDirection.RIGHT : SwipeDirection.LEFT;
            
            // Counted before the delayed finish runs, so finishDismiss cannot reach zero while
            // this row's animation is still running.
            pendingCount += 1;
            swipingView.animate().translationY(dismissBottom ? viewHeight : -viewHeight).alpha(0)
                    .setDuration(animationDuration)
                    ;
            
            // Waits for the animation plus 100 ms, then records the dismissal and puts the view's
            // translation back so the view shows in place when it is reused.
            dismissedView.postDelayed(new Runnable() {
                @Override
                public void run() {

                    finishDismiss(dismissedView, itemIndexPostition, directionDismiss);
                    dismissedView.setTranslationY(0);
                    

                }
            }, animationDuration + 100);  
        } else {
            if (swiping) {
                // cancel
                swipingView.animate().translationY(0).alpha(1)
                        .setDuration(animationDuration)
                        .setListener(null);
            }
        }

        // Runs after both outcomes so the next DOWN starts clean.
        resetState();


    }

    private boolean onMove(MotionEvent motionEvent) {

        // Returns early when onDown did not arm a gesture, so stray MOVE events have no effect.
        if (swipingView == null || velocityTracker == null) {
            return false;
        }
        if (disabled) return false;
        
        velocityTracker.addMovement(motionEvent);
        float deltaX = motionEvent.getRawX() - downX;
        float deltaY = motionEvent.getRawY() - downY;
        // The drag becomes a swipe when it goes past the slop vertically and its horizontal part
        // is under half the vertical: with slop 16, dy 40 and dx 15 it swipes, while dx 25 does
        // not.
        if (Math.abs(deltaY) > touchSlop && Math.abs(deltaX) < Math.abs(deltaY) / 2) {
            swiping = true;
            swipeSlop = (deltaY > 0 ? touchSlop : -touchSlop);
            swipingView.setPressed(false);

            // Cancel listview's touch
            MotionEvent cancelEvent = MotionEvent.obtain(motionEvent);
            // The cancel event, with the pointer index added, makes the row drop its pressed and
            // click handling once the swipe takes over.
            cancelEvent.setAction(MotionEvent.ACTION_CANCEL |
                    (motionEvent.getActionIndex()
                            << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
            swipingView.onTouchEvent(cancelEvent);
        }
        // Moving against the allowed direction ends the gesture, and this check applies even
        // before swiping starts: on a RIGHT row, any upward move aborts.
        if (deltaY < 0 && swipeDirection ==SwipeDirection.RIGHT || deltaY > 0 && swipeDirection ==SwipeDirection.LEFT) {
            cancelSwipe();
            resetState();
            return false;
        }
       
        if (swiping) {
            currentTranslation = deltaY;
             swipingView.setTranslationY(deltaY - swipeSlop);
            // The row fades in step with the distance: with viewHeight 1200, a 300 px drag gives
            // alpha 0.5 and 600 px gives 0.
            swipingView.setAlpha(Math.max(0f, Math.min(1f, 1f - 2f * Math.abs(deltaY) / viewHeight)));
            // Returning true from the intercept path makes RecyclerView send the rest of the
            // gesture to onTouchEvent.
            return true;
        }
        return false;
    }

    // ----------------------------------------------- OnItemTouchListener implementation

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        // Offset the MotionEvent by the current swipe translation.
        motionEvent.offsetLocation(currentTranslation, 0);
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_UP:
                onUp(motionEvent);
                break;

            case MotionEvent.ACTION_MOVE:
                onMove(motionEvent);
                break;

            // A cancelled gesture springs the row back without counting as a dismissal.
            case MotionEvent.ACTION_CANCEL:
                cancelSwipe();
                break;

            default:
                // Do nothing
        }
    }
    @Override
    public boolean onInterceptTouchEvent(RecyclerView v, MotionEvent event) {
         if (disabled) return false;
        // Offset the MotionEvent by the current swipe translation.
        event.offsetLocation(currentTranslation, 0);
        // The height is read lazily because the RecyclerView may not be laid out yet when this
        // listener is constructed.
        if (viewHeight < 2) {
            viewHeight = v.getHeight();
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return onDown(event);

            case MotionEvent.ACTION_MOVE:
                return onMove(event);

            default:
                // Do nothing
                return false;
        }
    }

    /**
     * Requests from children to stop interception are ignored.
     */
    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
