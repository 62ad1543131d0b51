/*
 * A row of PinImageView children whose look is driven by one int state per pin. init reads the pin
 * count, step and a style resource from attributes, adds that many pins, and then applies the
 * states. applyStates maps each stored state code to one PinImageView setter. setState replaces
 * the whole state array and applies it again. animateIn shows every pin in the error state, then
 * 300 ms later shows the first pin selected and the rest empty.
 */
package com.ixvifen.builder.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.ixvifen.builder.R;
import com.ixvifen.builder.common.LinkUtils;

public class PinIndicator extends LinearLayout {

    /**
     * These state codes are stored in pinStates, and each one picks one PinImageView setter in
     * applyStates.
     */
    private static final int STATE_ALL_EMPTY    = 0;
    private static final int STATE_FIRST_ACTIVE = 1;
    private static final int STATE_SECOND_ACTIVE= 2;
    private static final int STATE_THIRD_ACTIVE = 3;
    private static final int STATE_ALL_RED      = 4;

    private int                     pinCount;

    private int                     step;
    private int                     pinStyleRes;

    /**
     * The array starts empty, so the first applyStates installs its default.
     */
    private int[]                   pinStates   = new int[0];

    public PinIndicator(Context context) {
        super(context);
        init(context, null, R.attr.pinIndicatorStyle);
    }

    public PinIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, R.attr.pinIndicatorStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a;

        a = context.obtainStyledAttributes(attrs, R.styleable.PinIndicator, defStyle, 0);

        // Attributes are read by index in R.styleable.PinIndicator: the pin count (default 4), the
        // step (default 0) and a style resource (default 0).
        this.pinCount   = a.getInt        (0, 4);
        this.step       = a.getInt        (1, 0);
        this.pinStyleRes= a.getResourceId (2, 0);

        a.recycle();

        for (int i = 0; i < this.pinCount; i++)
            addPin();

        applyStates();
    }

    private void applyStates() {
        int count   = getChildCount();
        // When fewer states are stored than there are pins, a four-entry default is installed: the
        // first pin selected and the others empty.
        if (this.pinStates.length < count) {
            this.pinStates = new int[]{STATE_FIRST_ACTIVE, STATE_ALL_EMPTY, STATE_ALL_EMPTY, STATE_ALL_EMPTY};
        }
        for (int i = 0; i < count; i++) {
            PinImageView v  = (PinImageView) getChildAt(i);
            // Only the setter for the matching state is called, with true. No setter is called
            // with false here.
            switch (this.pinStates[i]) {
                case STATE_ALL_EMPTY :
                    v.setIsEmpty        (true);
                    break;
                case STATE_FIRST_ACTIVE :
                    v.setIsSelected     (true);
                    break;
                case STATE_SECOND_ACTIVE :
                    v.setIsFilledGray   (true);
                    break;
                case STATE_THIRD_ACTIVE :
                    v.setIsFilledGreen  (true);
                    break;
                case STATE_ALL_RED :
                    v.setIsError        (true);
                    break;
            }
        }
    }

    public void animateIn() {
        // Both arrays have four entries, and setState throws unless the array length equals the
        // child count, so this call needs exactly four pins.
        setState(new int[]{STATE_ALL_RED, STATE_ALL_RED, STATE_ALL_RED, STATE_ALL_RED});
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setState(new int[]{STATE_FIRST_ACTIVE, STATE_ALL_EMPTY, STATE_ALL_EMPTY, STATE_ALL_EMPTY});
            }
        }, 300L);
    }

    public View addPin() {
        PinImageView v  = new PinImageView(getContext());
        // A size of zero along the orientation axis with weight 1 makes the pins share that length
        // equally. The cross axis wraps the content.
        LayoutParams lp = new LayoutParams(             getOrientation() == HORIZONTAL ? 0 : LayoutParams.WRAP_CONTENT,
                                                        getOrientation() == HORIZONTAL ? LayoutParams.WRAP_CONTENT : 0);
        lp.weight   = 1.0f;
        lp.gravity  = Gravity.CENTER;

        // A margin of 5 dp, converted to pixels, is applied on the left and right sides only.
        int margin  = (int) LinkUtils.dpToPx(getContext(), 5.0f);
        lp.setMargins(margin, 0, margin, 0);

        v.setClickable(false);

        addView(v, lp);

        return v;
    }

    public int getStep() {
        return step;
    }

    public void setState(int[] states) {
        int count   = getChildCount();
        // The array must have exactly one entry per child. A null array or one of any other length
        // throws.
        if (states == null || states.length != count)
            throw new IllegalArgumentException("PinIndicator, state length must be same length as pin count");

        // The caller's array is kept by reference, so later changes to it show the next time the
        // states are applied.
        this.pinStates  = states;

        applyStates();
    }

}
