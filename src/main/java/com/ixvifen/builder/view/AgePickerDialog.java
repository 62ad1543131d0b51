/*
 * Shows a dialog with two NumberPickers for a minimum and maximum target age, each limited to
 * 18–65. The title shows the range and is rebuilt whenever either picker moves. onValueChange
 * keeps the range ordered by pushing the other picker along when one crosses it. The positive
 * button reports both values to the NumberPickerChangeListener, and the negative button cancels.
 * The current values are saved into the instance-state bundle and restored from it under the keys
 * "min_value" and "max_value".
 */
package com.ixvifen.builder.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.ixvifen.builder.R;

public class AgePickerDialog extends AlertDialog implements DialogInterface.OnClickListener, NumberPicker.OnValueChangeListener {

	private NumberPickerChangeListener listener;
	private NumberPicker minPicker;
	private NumberPicker maxPicker;
	/**
	 * These fields are the fixed bounds for both pickers; the constructor parameters of the same
	 * names only set the initial values, so the constructor reads this.minAge for bounds and
	 * minAge for the starting value.
	 */
	private int minAge = 18;
	private int maxAge = 65;

	public AgePickerDialog(Context context, NumberPickerChangeListener listener, int minAge, int maxAge) {
		this(context, 0, listener, minAge, maxAge);
	}

	public AgePickerDialog(Context context, int theme, NumberPickerChangeListener listener, int minAge, int maxAge) {
		// A theme of 0 is replaced by the theme's alertDialogTheme, so the two-argument
		// constructor always gets the standard alert dialog look.
		super(context, resolveThemeId(context, theme));

		this.listener = listener;
		// getContext() here is the themed context created by the superclass, so the inflated
		// layout and strings follow the dialog theme.
		Context themeContext = getContext();
		View view = LayoutInflater.from(themeContext).inflate(R.layout.dialog_age_picker, null);
		setView(view);
		setButton(AlertDialog.BUTTON_POSITIVE, themeContext.getString(android.R.string.ok), this);
		setButton(AlertDialog.BUTTON_NEGATIVE, themeContext.getString(R.string.cancel), this);
		minPicker = (NumberPicker)view.findViewById(R.id.numberPicker1);
		minPicker.setMinValue(this.minAge);
		minPicker.setMaxValue(this.maxAge);
		// With wrapping off, scrolling past 65 stops there instead of jumping back to 18.
		minPicker.setWrapSelectorWheel(false);
		minPicker.setOnValueChangedListener(this);
		// setValue from code does not fire onValueChange, so the title is set explicitly after
		// both pickers are initialised.
		minPicker.setValue(minAge);
		maxPicker = (NumberPicker)view.findViewById(R.id.numberPicker2);
		maxPicker.setMinValue(this.minAge);
		maxPicker.setMaxValue(this.maxAge);
		maxPicker.setWrapSelectorWheel(false);
		maxPicker.setOnValueChangedListener(this);
		maxPicker.setValue(maxAge);
		updateTitle(minAge, maxAge);
	}

	/**
	 * Returns the given theme unless it is 0, in which case it resolves the alertDialogTheme
	 * attribute to a resource id.
	 */
	static int resolveThemeId(Context context, int themeId) {
		if (themeId == 0) {
			TypedValue outValue = new TypedValue();
			context.getTheme().resolveAttribute(android.R.attr.alertDialogTheme, outValue, true);
			return outValue.resourceId;
		}
		return themeId;
	}

	private void updateTitle(int min, int max) {
		setTitle(getContext().getResources().getString(R.string.target_age) + " " + min + " - " + max);
	}

	/**
	 * Takes the new minimum but reads the maximum from its picker, which onValueChange may just
	 * have pushed up.
	 */
	private void updateTitleMin(int min) {
		setTitle(getContext().getResources().getString(R.string.target_age) + " " + min + " - " + maxPicker.getValue());
	}

	private void updateTitleMax(int max) {
		setTitle(getContext().getResources().getString(R.string.target_age) + " " + minPicker.getValue() + " - " + max);
	}

	/**
	 * Sets both pickers directly; because programmatic setValue raises no change event, the
	 * ordering step in onValueChange does not run here.
	 */
	public void setRange(int min, int max) {
		this.minPicker.setValue(min);
		this.maxPicker.setValue(max);
		updateTitle(min, max);
	}

	public int getMinValue() {
		return minPicker.getValue();
	}

	public int getMaxValue() {
		return maxPicker.getValue();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
			case AlertDialog.BUTTON_POSITIVE:
				if (listener != null) {
					listener.onValuesChanged(minPicker, maxPicker, minPicker.getValue(), maxPicker.getValue());
				}
				break;

			case AlertDialog.BUTTON_NEGATIVE:
				cancel();
				break;
		}
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Bundle.getInt gives 0 for a missing key, so a bundle without these keys makes setRange
		// receive 0 for that value.
		int minValue = savedInstanceState.getInt("min_value");
		int maxValue = savedInstanceState.getInt("max_value");
		this.minPicker.setOnValueChangedListener(this);
		this.maxPicker.setOnValueChangedListener(this);

		// setRange updates the pickers and the title together, so the restored dialog shows the
		// saved range in its title.
		this.setRange(minValue, maxValue);
	}

	@Override
	public Bundle onSaveInstanceState() {
		Bundle outState = super.onSaveInstanceState();
		// These keys must match the ones read in onRestoreInstanceState.
		outState.putInt("min_value", minPicker.getValue());
		outState.putInt("max_value", maxPicker.getValue());

		return outState;
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		switch (picker.getId()) {
			case R.id.numberPicker1:
				if (getMaxValue() <= newVal) {
					maxPicker.setValue(newVal);
				}
				updateTitleMin(newVal);
				break;

			case R.id.numberPicker2:
				if (getMinValue() >= newVal) {
					minPicker.setValue(newVal);
				}
				updateTitleMax(newVal);
				break;
		}

	}

}
