/*
 * Shows saved filters as single-choice radio rows: each row is inflated from the checkable radio
 * layout, or reused when the list passes one back, and its text is set to the name of the filter
 * at that position.
 */
package com.ixvifen.builder.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.ixvifen.builder.R;
import com.ixvifen.builder.model.MyFilter;

import java.util.List;

/**
 * Single-choice rows showing each saved filter's name. The ListView keeps the checked row.
 */
public class SavedFilterAdapter extends BaseArrayAdapter<MyFilter> {

	public SavedFilterAdapter(Context context, List<MyFilter> filters) {
		super(context, R.layout.listitem_checkable_radio_button, filters);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a fresh row is inflated; a row the list hands back already has the radio layout and
		// just gets new text.
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.listitem_checkable_radio_button, parent, false);
		}

		((CheckedTextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).filterName);

		return convertView;
	}
}
