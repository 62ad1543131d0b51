/*
 * Plain ViewHolder around an inflated feed row, with no fields or behaviour of its own.
 */
package com.ixvifen.builder;

import android.view.View;

public class FeedViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder
{
	public FeedViewHolder(View view)
	{
		super(view);
	}

}
