/*
 * Lists PageRole objects wrapped in CheckableObject as multi-choice checkable rows showing each
 * role's name and image.
 */
package com.ixvifen.builder.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.ixvifen.builder.R;
import com.ixvifen.builder.common.ImageLoading;
import com.ixvifen.builder.model.CheckableObject;
import com.ixvifen.builder.model.bulk.PageRole;

import java.util.List;

public class CheckablePageRoleAdapter extends BaseArrayAdapter<CheckableObject> {

	private Context context;

	public CheckablePageRoleAdapter(Context context, int resource, List<CheckableObject> data) {
		super(context, resource, data);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.listitem_checkable_multi, parent, false);
		}

		// The wrapped object must be a PageRole, otherwise the cast throws ClassCastException.
		PageRole role = (PageRole) getItem(position).object;
		((CheckedTextView) convertView.findViewById(android.R.id.text1)).setText(role.name);
		ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
		// Runs for recycled rows too, so the icon is rebound to the role now at this position.
		ImageLoading.displayNoImage(icon, role.image);

		return convertView;
	}

}
