/*
 * Lists User objects wrapped in CheckableObject as multi-choice checkable rows showing the user's
 * full name and image.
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
import com.ixvifen.builder.model.bulk.User;

import java.util.List;

public class CheckableUserAdapter extends BaseArrayAdapter<CheckableObject> {

	public CheckableUserAdapter(Context context, int resource, List<CheckableObject> data) {
		super(context, resource, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.listitem_checkable_multi, parent, false);
		}

		// The row text is first name, a space, then last name, so first "X" and last "Y" give "X
		// Y"; a null last name is appended as the text null, while a null first name makes the
		// StringBuilder constructor throw.
		User user = (User) getItem(position).object;
		((CheckedTextView) convertView.findViewById(android.R.id.text1)).setText(new StringBuilder(
				user.firstName).append(" ").append(user.lastName).toString());
		ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
		ImageLoading.displayNoImage(icon, user.image);

		return convertView;
	}
}
