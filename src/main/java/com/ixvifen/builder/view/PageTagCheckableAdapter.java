/*
 * Lists PageTag items in common checkable rows, showing each tag's name. A checked or unchecked
 * icon reflects whether the item's state is "used".
 */
package com.ixvifen.builder.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvifen.builder.R;
import com.ixvifen.builder.model.Item;
import com.ixvifen.builder.model.bulk.PageTag;

import java.util.List;

public class PageTagCheckableAdapter extends BaseArrayAdapter<Item<PageTag>> {

	public PageTagCheckableAdapter(Context context, List<Item<PageTag>> objects) {
		super(context, R.layout.listitem_checkable_common, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		if (convertView == null) {
			v = getInflater().inflate(R.layout.listitem_checkable_common, null);
		} else {
			v = convertView;
		}

		TextView text = (TextView) v.findViewById(R.id.text);
		Item<PageTag> pageTag = getItem(position);
		text.setText(pageTag.data.name);

		ImageView check = (ImageView) v.findViewById(R.id.icon_checked);
		// Only "used" shows the checked icon, and a null state would throw here. Both branches set
		// an icon, so a recycled row never keeps the old icon.
		if (pageTag.state.equals("used")) {
			check.setImageResource(R.drawable.ic_checked);
		} else {
			check.setImageResource(R.drawable.ic_not_checked);
		}

		return v;
	}
}
