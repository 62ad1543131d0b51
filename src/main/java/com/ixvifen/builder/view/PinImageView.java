/*
 * Shows the pin_bg drawable and switches its look through five custom drawable states. At most one
 * flag is true at a time: each setter clears every flag, sets its own, and calls
 * refreshDrawableState. That call makes onCreateDrawableState merge the matching state attribute.
 * A new view starts in the empty state.
 */
package com.ixvifen.builder.view;

import android.content.Context;
import android.widget.ImageView;

import com.ixvifen.builder.R;

/**
 * This image view change state for pin workflow and set proper content of the ImageView
 */
public class PinImageView extends ImageView {
	// State which impact on image view
	private static final int[] stateEmpty      = {R.attr.state_empty};
	private static final int[] stateSelected   = {R.attr.state_selected};
	private static final int[] stateFilledGray = {R.attr.state_filled_gray};
    private static final int[] stateFilledGreen= {R.attr.state_filled_green};
	private static final int[] stateError      = {R.attr.state_error};

	/**
	 * True at construction, so a fresh view is drawn in the empty state before any setter runs.
	 */
	private boolean empty = true;
	private boolean selected = false;
	private boolean error = false;
	private boolean filledGray = false;
    private boolean filledGreen = false;


	public PinImageView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Reset all states to false
	 */
	private void clearStates() {
		// Clears empty as well, so each setter starts from a view with no custom state.
		empty = false;
		selected = false;
		error = false;
		filledGray = false;
        filledGreen = false;
    }

	private void init(Context context) {
		setImageResource(R.drawable.pin_bg);
		setScaleType(ScaleType.CENTER_INSIDE);
	}

	@Override
	public int[] onCreateDrawableState(int extraSpace) {
		// Reserves one extra slot for the single custom state merged below.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);

		// Checked in order: empty, error, filled gray, filled green, selected. With every flag
		// false, no custom state is added and the drawable uses its default.
		if (empty) {
			mergeDrawableStates(drawableState, stateEmpty);
        } else if (error) {
			mergeDrawableStates(drawableState, stateError);
        } else if (filledGray) {
			mergeDrawableStates(drawableState, stateFilledGray);
        } else if (filledGreen) {
            mergeDrawableStates(drawableState, stateFilledGreen);
        } else if (selected) {
			mergeDrawableStates(drawableState, stateSelected);
		}

		return drawableState;
	}

	public void setIsEmpty(boolean empty) {
		clearStates();
		// Passing false leaves all five flags false, not just this one.
		this.empty = empty;
		refreshDrawableState();
	}

	public void setIsError(boolean error) {
		clearStates();
		this.error = error;
		refreshDrawableState();
	}

	public void setIsFilledGray(boolean filledGray) {
		clearStates();
		this.filledGray = filledGray;
		refreshDrawableState();
	}

    public void setIsFilledGreen(boolean filledGreen) {
        clearStates();
        this.filledGreen = filledGreen;
        refreshDrawableState();
    }

	public void setIsSelected(boolean selected) {
		clearStates();
		this.selected = selected;
		refreshDrawableState();
	}
}
