/*
 * A RecyclerView whose flings change when its layout manager implements SpanSizeProvider. The
 * fling becomes a smooth scroll to the position that the provider returns. Touch handling can be
 * switched off with lockScroll and back on with unlockScroll.
 */
package com.ixvifen.builder.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public final class SnappyRecyclerView extends RecyclerView {

  private boolean scrollLocked = false;

  public SnappyRecyclerView(Context context) {
    super(context);
  }

  public SnappyRecyclerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public SnappyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  public boolean fling(int velocityX, int velocityY) {
    boolean handled;
    if (getLayoutManager() instanceof SpanSizeProvider) {
      SpanSizeProvider provider;
      provider = (SpanSizeProvider) getLayoutManager();
      // The provider's result is passed to smoothScrollToPosition, so it is used as an adapter
      // position.
      int scrollBy = provider.getSpanSize(velocityX, velocityY, this);
      smoothScrollToPosition(scrollBy);
      handled = true;
    } else {
      handled = super.fling(velocityX, velocityY);
    }

    return handled;
  }

  @Override
  public boolean onTouchEvent(MotionEvent e) {
    boolean handled = true;
    // While scrolling is locked, every touch is reported as consumed without reaching
    // RecyclerView, so dragging has no effect.
    if (!this.scrollLocked) {
      handled = super.onTouchEvent(e);
      if (getLayoutManager() instanceof SpanSizeProvider) {
        if ((e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) && getScrollState() == SCROLL_STATE_IDLE) {
        }
      }
    }

    return handled;
  }

  public void lockScroll() {
    this.scrollLocked = true;
  }

  public void unlockScroll() {
    this.scrollLocked = false;
  }
}
