/*
 * Holds the child views of one message row so MessageAdapter can bind without repeated lookups,
 * and reports taps on the whole row to a RecyclerItemClickListener. The views are looked up once,
 * by id, in the constructor; an id missing from the inflated layout leaves that field null.
 */
package com.ixvifen.builder.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvifen.builder.R;

public class MessageViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder implements View.OnClickListener {
	private RecyclerItemClickListener listener;
	private android.support.v7.widget.RecyclerView.Adapter adapter;

	ViewGroup attachmentContainer;
	ImageView profileImage;
	TextView titleView;
	TextView authorView;
	TextView dateView;
	TextView messageView;
	LinearLayout nameTimeContainer;

	public MessageViewHolder(View itemView, android.support.v7.widget.RecyclerView.Adapter adapter, RecyclerItemClickListener listener) {
		super(itemView);

		this.listener = listener;
		this.adapter = adapter;

		// The holder itself handles clicks on the entire row.
		itemView.setOnClickListener(this);

		attachmentContainer = (ViewGroup) itemView.findViewById(R.id.message_attachment_container);

		profileImage = (ImageView) itemView.findViewById(R.id.iv_profile_image);
		titleView = (TextView) itemView.findViewById(R.id.tv_title);
		authorView = (TextView) itemView.findViewById(R.id.tv_author);
		dateView = (TextView) itemView.findViewById(R.id.tv_date);
		messageView = (TextView) itemView.findViewById(R.id.tv_message);
		nameTimeContainer = (LinearLayout) itemView.findViewById(R.id.container_name_time);
	}

	@Override
	public void onClick(View view) {
		// With no listener, taps do nothing.
		if (listener != null) {
			// getAdapterPosition gives the position at click time, which can differ from the bind
			// position after items move. It is NO_POSITION (-1) while a data change is waiting for
			// layout.
			listener.onItemClick(adapter, view, getAdapterPosition());
		}
	}
}
