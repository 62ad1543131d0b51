/*
 * Holds a search-result row's CheckedTextView and shows an entity's name and checked flag;
 * TargetSearchAdapter sets that flag just before each bind.
 */
package com.ixvifen.builder.view;

import android.view.View;
import android.widget.CheckedTextView;

import com.ixvifen.builder.comm.msg.TargetSearchResponse;

class SearchResultViewHolder {
	CheckedTextView nameText;
	TargetSearchResponse.DataEntity entity;

	public SearchResultViewHolder(View convertView) {
		nameText = (CheckedTextView)convertView.findViewById(android.R.id.text1);
	}

	public void bind(TargetSearchResponse.DataEntity entity) {
		this.entity = entity;
		nameText.setText(entity.getName());
		nameText.setChecked(entity.checked);
	}
}
