/*
 * Shows a mixed list of page-role header rows and user rows, each with a three-state checkmark,
 * from CheckableItem wrappers whose type field picks the row kind. getItemViewType and
 * getViewTypeCount make the list hand getView only recycled rows of the same type, so convertView
 * can be reused without checking which layout it holds. getView then fills in the name, the user
 * image and the checkmark icon for the item's checked state.
 */
package com.ixvifen.builder.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvifen.builder.R;
import com.ixvifen.builder.common.ImageLoading;
import com.ixvifen.builder.model.CheckableItem;
import com.ixvifen.builder.model.bulk.PageRole;
import com.ixvifen.builder.model.bulk.User;

import java.util.List;

public class CheckableItemAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<CheckableItem> items;

	public CheckableItemAdapter(Context context, List<CheckableItem> items) {
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The returned type must be 0 or 1, the range declared by getViewTypeCount, and it also
	 * decides which layout getView inflates.
	 */
	@Override
	public int getItemViewType(int position) {
		return items.get(position).type;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String name = "";
		CheckableItem it = (CheckableItem) getItem(position);
		int type = it.type;

		// type 1 is a page role header, type 0 a user row
		if (convertView == null) {
			LayoutInflater i = this.inflater;

			if (type == 1) {
				convertView = i.inflate(R.layout.listitem_assign_header, parent, false);

			} else if (type == 0) {
				convertView = i.inflate(R.layout.listitem_assign_user, parent, false);
			}
		}

		ImageView icon = (ImageView) convertView.findViewById(R.id.icon);

		// Only user rows set the icon; header rows leave it as the header layout defines it.
		if (type == 1) {
			PageRole q = (PageRole) it.data;
			name = q.name;

		} else if (type == 0) {
			User u = (User) it.data;
			name = new StringBuilder(u.firstName).append(" ").append(u.lastName).toString();
			ImageLoading.displayNoImage(icon, u.image);
		}

		((TextView) convertView.findViewById(android.R.id.text1)).setText(name);

		ImageView checkmark = (ImageView) convertView.findViewById(R.id.checkmark);

		// Each of the three handled states sets its own image, so a recycled row does not keep the
		// checkmark of the item it showed before.
		switch (it.checked) {
			case unchecked:
				checkmark.setImageResource(R.drawable.ic_not_checked);

			break;

			case halfChecked:
				checkmark.setImageResource(R.drawable.ic_half_checked);

			break;

			case checked:
				checkmark.setImageResource(R.drawable.ic_checked);

			break;
		}

		return convertView;
	}
}
