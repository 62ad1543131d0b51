/*
 * Lists every DateType as its localized label in alphabetical order, with a divider under each row
 * except the last. Positions index the sorted label list, not the enum order, so callers convert
 * between the two with indexOfDateType and getDateType.
 */
package com.ixvifen.builder.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvifen.builder.R;
import com.ixvifen.builder.common.EnumLabels;
import com.ixvifen.builder.model.bulk.Filter.DateType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DateTypeAdapter extends BaseAdapter {

	private static DateType[] DATE_TYPES = DateType.values();
	private List<String> labels = new ArrayList<String>();
	/**
	 * If two types shared one label, the later type in enum order is the one kept here.
	 */
	private Map<String, DateType> labelToType = new HashMap<String, DateType>();
	Context context;
	LayoutInflater inflater;

	public DateTypeAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);

		for (DateType dt : DATE_TYPES) {
			String label = context.getString(EnumLabels.dateLabel(dt));
			this.labels.add(label);
			this.labelToType.put(label, dt);
		}

		// positions follow the alphabetical order of the labels
		Collections.sort(labels);
	}

	public int indexOfDateType(DateType type) {
		String label = context.getString(EnumLabels.dateLabel(type));
		// Returns the sorted position, or -1 when the label is not in the list.
		return this.labels.indexOf(label);
	}

	public DateType getDateType(int position) {
		return this.labelToType.get(this.labels.get(position));
	}

	@Override
	public int getCount() {
		// The constructor adds one label per type, so this equals the label count.
		return DATE_TYPES.length;
	}

	@Override
	public Object getItem(int position) {
		return this.labels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater i = this.inflater;
			convertView = i.inflate(R.layout.listitem_checkable_with_divider, parent, false);
		}

		View divider = convertView.findViewById(R.id.divider);

		// With five types only position 4 hides its divider; the else branch is needed because a
		// recycled row may come from the last position.
		if (position == getCount() - 1) {
			divider.setVisibility(View.GONE);

		} else {
			divider.setVisibility(View.VISIBLE);
		}

		String text = this.labels.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(text);

		return convertView;
	}
}
