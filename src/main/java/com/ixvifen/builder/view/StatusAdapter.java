/*
 * Renders each CheckableObject as a recycled checkable row. The row text is the EnumLabels label
 * for the Status constant whose name the item holds as a String.
 */
package com.ixvifen.builder.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.ixvifen.builder.R;
import com.ixvifen.builder.model.CheckableObject;
import com.ixvifen.builder.model.Status;
import com.ixvifen.builder.common.EnumLabels;

import java.util.List;

public class StatusAdapter extends BaseArrayAdapter<CheckableObject> {

	public StatusAdapter(Context context, int resourceId, List<CheckableObject> objects) {
		super(context, resourceId, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		if (convertView == null) {
			v = getInflater().inflate(R.layout.listitem_checkable, parent, false);
		} else {
			v = convertView;
		}
		final CheckableObject object = getItem(position);
		final CheckedTextView checkedText = (CheckedTextView) v.findViewById(android.R.id.text1);
		// valueOf throws IllegalArgumentException when the string names no Status constant, and
		// the String cast fails for any other object type.
		checkedText.setText(EnumLabels.statusLabel(Status.valueOf((String)object.object)));

		return v;
	}

}
