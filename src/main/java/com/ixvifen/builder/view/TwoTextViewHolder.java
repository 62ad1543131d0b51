/*
 * Caches the left and right TextViews of the simple target row and fills them from a
 * TargetTwoText's two strings.
 */
package com.ixvifen.builder.view;

import android.view.View;
import android.widget.TextView;

import com.ixvifen.builder.R;
import com.ixvifen.builder.model.TargetTwoText;

class TwoTextViewHolder {
	TextView leftText;
	TextView rightText;

	TwoTextViewHolder(View convertView) {
		leftText = (TextView) convertView.findViewById(R.id.text);
		rightText = (TextView) convertView.findViewById(R.id.text_right);
	}

	void bind(TargetTwoText target) {
		leftText.setText(target.textLeft);
		rightText.setText(target.textRight);
	}
}
