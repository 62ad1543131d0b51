/*
 * Caches the title TextView of a target row and shows a TargetItem's title in it.
 */
package com.ixvifen.builder.view;

import android.view.View;
import android.widget.TextView;

import com.ixvifen.builder.R;
import com.ixvifen.builder.model.TargetItem;

	class TitleViewHolder {
		TextView titleView;

		TitleViewHolder(View convertView) {
			titleView = (TextView)convertView.findViewById(R.id.text);
		}

		void bind(TargetItem target) {
			titleView.setText(target.getTitle());
		}
	}
