/*
 * Binds a TargetItemCheck to a checkable row, writes each tap back into the item, and then tells
 * the CheckListener.
 */
package com.ixvifen.builder.view;

import android.view.View;
import android.widget.CheckedTextView;

import com.ixvifen.builder.model.TargetItemCheck;

class CheckViewHolder implements View.OnClickListener  {
	CheckedTextView checkedText;
	TargetItemCheck item;
	CheckListener listener;

	CheckViewHolder(View convertView, CheckListener listener) {
		checkedText = (CheckedTextView)convertView.findViewById(android.R.id.text1);
		checkedText.setOnClickListener(this);
		this.listener = listener;
	}

	void bind(TargetItemCheck item) {
		this.item = item;
		checkedText.setText(this.item.text);
		checkedText.setChecked(this.item.checked);
	}
	
	@Override
	public void onClick(View v) {
		((CheckedTextView)v).toggle();
		// Toggling first and then copying isChecked() into the model means the listener always
		// sees the item's new state.
		item.checked = ((CheckedTextView)v).isChecked();
		
		if (listener != null) {
			listener.onItemChecked(item);
		}
	}
}
