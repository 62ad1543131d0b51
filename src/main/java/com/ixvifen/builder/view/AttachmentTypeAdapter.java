/*
 * Renders each CheckableObject as a recycled checkable list row. The row text is the label
 * EnumLabels gives for the AttachmentType constant whose name the item holds as a String.
 */
package com.ixvifen.builder.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.ixvifen.builder.R;
import com.ixvifen.builder.model.CheckableObject;
import com.ixvifen.builder.model.bulk.Filter.AttachmentType;
import com.ixvifen.builder.common.EnumLabels;

import java.util.List;

public class AttachmentTypeAdapter extends BaseArrayAdapter<CheckableObject> {

	public AttachmentTypeAdapter(Context context, int resourceId, List<CheckableObject> objects) {
		super(context, resourceId, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		// A recycled row is reused as it is, and only its text is rewritten below.
		if (convertView == null) {
			v = getInflater().inflate(R.layout.listitem_checkable, parent, false);
		} else {
			v = convertView;
		}
		final CheckableObject object = getItem(position);
		final CheckedTextView checkedText = (CheckedTextView) v.findViewById(android.R.id.text1);
		// valueOf throws IllegalArgumentException when the string names no AttachmentType
		// constant, and the cast fails when object is not a String.
		checkedText.setText(EnumLabels.attachmentTypeLabel(AttachmentType.valueOf((String)object.object)));

		return v;
	}
}
