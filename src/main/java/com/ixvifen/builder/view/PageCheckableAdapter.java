/*
 * Lists Page items in common checkable rows, showing each page's displayName. A checked or
 * unchecked icon reflects the item's state string, and deselectAll resets every item's state.
 */
package com.ixvifen.builder.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvifen.builder.R;
import com.ixvifen.builder.model.Item;
import com.ixvifen.builder.model.bulk.Page;

import java.util.List;

public class PageCheckableAdapter extends BaseArrayAdapter<Item<Page>> {

	public PageCheckableAdapter(Context context, List<Item<Page>> objects) {
		super(context, R.layout.listitem_checkable_common, objects);
	}

	/**
	 * Set everything back to "not used" state and refresh
	 */
	public void deselectAll() {
		for (int i = 0; i < getCount(); i++) {
			// Writes "not_used", and getView shows the unchecked icon for anything other than
			// "used". A single notifyDataSetChanged then redraws every row.
			getItem(i).state = "not_used";
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		if (convertView == null) {
			// Inflated without a parent, so the root view's layout params from XML are not
			// applied.
			v = getInflater().inflate(R.layout.listitem_checkable_common, null);
		} else {
			v = convertView;
		}

		TextView text = (TextView) v.findViewById(R.id.text);
		Item<Page> item = getItem(position);
		text.setText(item.data.displayName);

		ImageView check = (ImageView) v.findViewById(R.id.icon_checked);
		// Only the exact string "used" counts as checked. state must not be null, since equals is
		// called on it.
		if (item.state.equals("used")) {
			check.setImageResource(R.drawable.ic_checked);
		} else {
			check.setImageResource(R.drawable.ic_not_checked);
		}

		return v;
	}
}
