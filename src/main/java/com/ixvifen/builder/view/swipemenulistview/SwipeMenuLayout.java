/*
 * Holds a row view and a horizontal strip of menu buttons in one FrameLayout and slides both by
 * changing their translations, not their layout. SwipeMenuListView drives it: it reads the offset
 * during a drag, sets it with setOffset and calls smoothOpen or smoothClose on release. Each
 * button tap goes back to that list with the button's index, and the position field ties the
 * layout to the adapter row it now shows.
 */
package com.ixvifen.builder.view.swipemenulistview;

import android.animation.ValueAnimator;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * One row of a SwipeMenuListView: the adapter's row view, with the menu buttons waiting beyond its
 * right edge. The offset is how far the row is pushed left, 0 (closed) to the menu width (open).
 */
class SwipeMenuLayout extends FrameLayout {

    private final View contentView;
    private final LinearLayout menuView;
    final SwipeMenu menu;
    /**
     * The sum of the item widths, fixed once the constructor has run. An empty menu gives 0, which
     * keeps the offset at 0, so the row never slides.
     */
    private int menuWidth;
    private int offset;
    private ValueAnimator animator;

    /**
     * Adapter position of the row, set each time the row is bound.
     */
    int position;

    SwipeMenuLayout(View contentView, SwipeMenu menu, final SwipeMenuListView listView) {
        super(contentView.getContext());
        this.contentView = contentView;
        this.menu = menu;

        menuView = new LinearLayout(getContext());
        menuView.setOrientation(LinearLayout.HORIZONTAL);
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            // Copied to a final local so each click listener keeps its own index, the button's
            // place in the menu list.
            final int index = i;
            SwipeMenuItem item = items.get(i);
            TextView button = new TextView(getContext());
            button.setText(item.getTitle());
            button.setTextColor(item.getTitleColor());
            button.setGravity(Gravity.CENTER);
            button.setBackgroundDrawable(item.getBackground());
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listView.onMenuItemClick(SwipeMenuLayout.this, index);
                }
            });
            menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
            menuWidth += item.getWidth();
        }

        ViewGroup.LayoutParams contentParams = contentView.getLayoutParams();
        // The strip is added first and the row after it, so the row is drawn over the strip; the
        // strip sits against the right edge.
        addView(menuView, new LayoutParams(menuWidth, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
        // The row keeps the height it asked for in its own layout params and wraps its content
        // when it has none.
        addView(contentView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                contentParams != null ? contentParams.height : ViewGroup.LayoutParams.WRAP_CONTENT));
        // The row starts closed with the strip hidden.
        setOffset(0);
    }

    View getContentView() {
        return contentView;
    }

    int getMenuWidth() {
        return menuWidth;
    }

    int getOffset() {
        return offset;
    }

    boolean isOpen() {
        return offset > 0;
    }

    void setOffset(int newOffset) {
        // Clamped to the range 0 to menuWidth. With a 180 px menu, a drag of 250 px gives 180, and
        // a drag back past the start gives 0.
        offset = Math.max(0, Math.min(menuWidth, newOffset));
        // The row moves left by the offset while the strip comes in from the right. At offset 60
        // of 180, the row sits at -60 and the strip at +120, so the strip's left 60 px show beside
        // the row.
        contentView.setTranslationX(-offset);
        menuView.setTranslationX(menuWidth - offset);
        // Kept invisible while closed so the strip is neither drawn nor tapped.
        menuView.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
    }

    void smoothOpen() {
        animateTo(menuWidth);
    }

    void smoothClose() {
        animateTo(0);
    }

    private void animateTo(int target) {
        // Any running animation is cancelled first so that two animators never set the offset in
        // turn.
        if (animator != null) {
            animator.cancel();
        }
        // Starts from the current offset, so a release mid-drag animates from where the finger
        // left the row; each frame goes through setOffset and its clamp.
        animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    /** The menu is as high as the row. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The strip is measured again at exactly the menu width as well as the row's measured
        // height, so its MATCH_PARENT buttons fill it.
        menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
    }
}
