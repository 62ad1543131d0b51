/*
 * Lists Page items with an image, the page name and a status indicator, and can reorder them with
 * PageComparator. Each Item's state string chooses between a checked, half-checked or unchecked
 * icon and a progress spinner for work in progress.
 */
package com.ixvifen.builder.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvifen.builder.R;
import com.ixvifen.builder.model.Item;
import com.ixvifen.builder.model.bulk.Page;
import com.ixvifen.builder.common.ImageLoading;

import java.util.List;

public class PageAdapter extends BaseArrayAdapter<Item<Page>> {

	public PageAdapter(Context context, int textViewResourceId,
			List<Item<Page>> objects) {
		super(context, textViewResourceId, objects);
	}

	public void sortItems() {
		// Sorts the underlying list in place, then tells attached lists to redraw.
		this.sort(new PageComparator(this));
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflator = getInflater();
			convertView = inflator.inflate(R.layout.listitem_page, parent,
					false);
		}

		Item<Page> item = getItem(position);

		ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
		ImageLoading.displayNoImage(icon, item.data.image);

		// Item text
		TextView text = (TextView) convertView.findViewById(R.id.text);
		text.setText(item.data.name);

		// Status icon
		ImageView iconChecked = (ImageView) convertView
				.findViewById(R.id.icon_checked);
		ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.progress_bar);
		// Reset on each bind, so a recycled row starts with the icon visible and the spinner
		// hidden. A state matching none of the branches keeps whatever icon image the row last
		// had.
		iconChecked.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		// set icon according to status
		if (item.state.equals("used")) {
			iconChecked.setImageResource(R.drawable.ic_checked);
		} else if (item.state.equals("half_used")) {
			iconChecked.setImageResource(R.drawable.ic_half_checked);
		} else if (item.state.equals("not_used")) {
			iconChecked.setImageResource(R.drawable.ic_not_checked);
		} else if (item.state.equals("checking")
				|| item.state.equals("unchecking")
				|| item.state.equals("adding item")) {
			// Checking, unchecking and adding are pending operations, so the spinner stands in for
			// the icon.
			iconChecked.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
		}

		return convertView;
	}
}
