/*
 * Lists Page objects wrapped in CheckableObject as checkable rows with the page name and image,
 * using either a single-choice or a multi-choice row layout.
 */
package com.ixvifen.builder.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixvifen.builder.R;
import com.ixvifen.builder.common.ImageLoading;
import com.ixvifen.builder.model.CheckableObject;
import com.ixvifen.builder.model.bulk.Page;

import java.util.List;

public class CheckablePageAdapter extends BaseArrayAdapter<CheckableObject> {

	/**
	 * Fixed for the adapter's lifetime, so every row, new or recycled, comes from the same layout.
	 */
	private int selectionMode;

	public CheckablePageAdapter(Context context, int resource, List<CheckableObject> data, int selectionMode) {
		super(context, resource, data);
		this.selectionMode = selectionMode;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Only ListView.CHOICE_MODE_SINGLE selects the single layout; any other value,
			// including no choice mode, gets the multi-choice layout.
			convertView = getInflater().inflate(selectionMode == ListView.CHOICE_MODE_SINGLE ? R.layout.listitem_checkable_single : R.layout.listitem_checkable_multi, parent, false);
		}

		Page page = (Page) getItem(position).object;
		((CheckedTextView) convertView.findViewById(android.R.id.text1)).setText(page.name);
		ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
		ImageLoading.displayNoImage(icon, page.image);

		return convertView;
	}
}
