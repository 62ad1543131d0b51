/*
 * Lists Label objects wrapped in CheckableObject as checkable text rows showing each label's name.
 */
package com.ixvifen.builder.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.ixvifen.builder.R;
import com.ixvifen.builder.model.CheckableObject;
import com.ixvifen.builder.model.bulk.Label;

import java.util.List;

public class CheckableLabelAdapter extends BaseArrayAdapter<CheckableObject> {

	public CheckableLabelAdapter(Context context, int resource, List<CheckableObject> data) {
		super(context, resource, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows always use the checkable item layout, whatever resource the constructor received.
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.listitem_checkable, parent, false);
		}

		// The wrapped object must be a Label, otherwise the cast below throws ClassCastException.
		CheckableObject obj = getItem(position);
		((CheckedTextView) convertView.findViewById(android.R.id.text1)).setText(((Label) obj.object).name);

		return convertView;
	}
}
