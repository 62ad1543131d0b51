/*
 * Hosts an age picker dialog in a support DialogFragment. newInstance stores the minimum and
 * maximum age in the arguments bundle, and onCreateDialog reads them back to build the
 * view-package AgePickerDialog, using 18 and 65 when a key is absent. The fragment passes itself
 * to that dialog, and onValuesChanged forwards each change unchanged to the parent fragment
 * captured in onCreate.
 */
package com.ixvifen.builder;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.NumberPicker;

import com.ixvifen.builder.view.NumberPickerChangeListener;

public class AgePickerDialog extends android.support.v4.app.DialogFragment implements NumberPickerChangeListener {

    private NumberPickerChangeListener listener;

    private int getMinAge() {
        return getArguments().getInt("min", 18);
    }

    public static AgePickerDialog newInstance(int min, int max) {
        final AgePickerDialog dialogFragment = new AgePickerDialog();
        final Bundle args = new Bundle();
        args.putInt("min", min);
        args.putInt("max", max);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    private int getMaxAge() {
        return getArguments().getInt("max", 65);
    }

    @Override
    public void onValuesChanged(NumberPicker picker1, NumberPicker picker2, int oldVal1, int newValue2) {
        listener.onValuesChanged(picker1, picker2, oldVal1, newValue2);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {

            // The parent fragment must implement NumberPickerChangeListener; any other type makes
            // this cast fail, and the failure is rethrown.
            listener = (NumberPickerChangeListener)getParentFragment();
        }
        catch (ClassCastException ex)
        {
            throw new ClassCastException("Calling fragment must implement DialogClickListener interface");
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        return new com.ixvifen.builder.view.AgePickerDialog(getActivity(), this, getMinAge(), getMaxAge());
    }

}
