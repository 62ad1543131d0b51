/*
 * Callback reporting an old and a new value together with two NumberPicker widgets.
 */
package com.ixvifen.builder.view;

import android.widget.NumberPicker;

public interface NumberPickerChangeListener {
	public void onValuesChanged(NumberPicker picker, NumberPicker picker2, int oldVal, int newVal);
}
