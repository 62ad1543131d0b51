/*
 * Common base for the ArrayAdapter subclasses here, adding a shared LogCategory.gui logger and a
 * LayoutInflater fetched once from the adapter's context on first use and then reused.
 */
package com.ixvifen.builder.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;

import com.ixvifen.builder.log.LogCategory;

import java.util.List;

public abstract class BaseArrayAdapter<DataType> extends ArrayAdapter<DataType> {

    public BaseArrayAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }

    public BaseArrayAdapter(Context context, int resource, DataType[] objects) {
        super(context, resource, objects);
    }

    public BaseArrayAdapter(Context context, int resource, List<DataType> objects) {
        super(context, resource, objects);
    }

    protected LogCategory logger = LogCategory.gui;

    private LayoutInflater inflater;

    public LayoutInflater getInflater() {
        // The inflater is looked up lazily, so construction needs no system service; later calls
        // return the cached instance.
        if (inflater == null) {
            inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        return inflater;
    }
}
