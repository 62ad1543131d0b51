/*
 * Shows CheckableObject items as checkable text rows whose text comes from a supplied
 * CheckableTextProvider, so one adapter serves any wrapped type.
 */
package com.ixvifen.builder.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.ixvifen.builder.R;
import com.ixvifen.builder.model.CheckableObject;

import java.util.List;

public class CheckableTextAdapter extends BaseArrayAdapter<CheckableObject> {

	private CheckableTextProvider labelProvider;

	public CheckableTextAdapter(Context context, int resource, List<CheckableObject> data,
			CheckableTextProvider labelProvider) {
		super(context, resource, data);
		this.labelProvider = labelProvider;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.listitem_checkable, parent, false);
		}

		// The provider is asked again on every bind, recycled rows included; a null provider makes
		// this throw NullPointerException.
		CheckableObject obj = getItem(position);

		((CheckedTextView) convertView.findViewById(android.R.id.text1)).setText(labelProvider
				.getLabel(obj));

		return convertView;
	}
}
