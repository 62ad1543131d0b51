/*
 * Renders an array of Pages as recycled detail rows. Each row shows the page image through
 * ImageLoading, its displayName, and an error mark that is visible only when isError() is true.
 */
package com.ixvifen.builder.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvifen.builder.R;
import com.ixvifen.builder.model.bulk.Page;
import com.ixvifen.builder.common.ImageLoading;

public class PageDetailAdapter extends BaseArrayAdapter<Page> {

	public PageDetailAdapter(Context context, int resourceId, Page[] objects) {
		super(context, resourceId, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		if (convertView == null) {
			v = getInflater().inflate(R.layout.listitem_page_detail, null);
		} else {
			v = convertView;
		}

		ImageView image = (ImageView) v.findViewById(R.id.icon);
		ImageLoading.displayNoImage(image, getItem(position).image);

		TextView text = (TextView) v.findViewById(R.id.text);
		text.setText(getItem(position).displayName);

		// The mark is always set, to VISIBLE or GONE, so a recycled row never keeps the previous
		// page's mark.
		v.findViewById(R.id.pages_detail_error_mark).setVisibility(
				getItem(position).isError() ? View.VISIBLE : View.GONE);

		return v;
	}
}
