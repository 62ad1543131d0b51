/*
 * Shows User entries as rows of listitem_user whose text is the user's full name, inflating a new
 * row only when no recycled one is given.
 */
package com.ixvifen.builder.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvifen.builder.R;
import com.ixvifen.builder.model.User;

public class UserAdapter extends BaseArrayAdapter<User> {

	public UserAdapter(Context context) {
		super(context, 0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.listitem_user, parent, false);
		}
		
		User user = getItem(position);
	
		// Views are looked up on every call because no holder is stored on the row.
		TextView text = (TextView)convertView.findViewById(R.id.text);		
		ImageView avatar = (ImageView)convertView.findViewById(R.id.icon);		
		
		text.setText(user.fullname);
		
		return convertView;
	}
}
