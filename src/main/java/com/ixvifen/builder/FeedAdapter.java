/*
 * RecyclerView adapter over a list of feed ids that it shares with FeedManagerFragment. It reports
 * the list size, inflates one feed layout per row and makes each row's click ask the owner to
 * reload. Drag swaps are applied to the list and to the owner's repository. Binding is empty, so a
 * row shows only what the inflated layout holds.
 */
package com.ixvifen.builder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FeedAdapter extends android.support.v7.widget.RecyclerView.Adapter
{
	List<String> feeds = new ArrayList<String>();
	final FeedManagerFragment owner;

	public FeedAdapter(FeedManagerFragment owner, List feeds)
	{
		this.owner = owner;
		setHasStableIds(false);
		// Keeps the caller's list itself rather than a copy, so the owner's edits and this
		// adapter's edits act on one list.
		this.feeds = feeds;
	}

	@Override
	public int getItemCount()
	{
		return feeds.size();
	}

	@Override
	public android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		return createFeedViewHolder(parent, viewType);
	}

	/** Swaps two feeds. Used to store order by drag & drop. */
	public void swapFeeds(int from, int to)
	{
		// The swap happens in memory first, both rows are then redrawn, and the same pair of
		// indices is passed to the repository's moveFeed; from and to must be valid indices of the
		// list.
		Collections.swap(feeds, from, to);
		notifyItemChanged(from);
		notifyItemChanged(to);
		owner.feedRepository.moveFeed(from, to);
	}

	@Override
	public void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder holder, int position)
	{
		bindFeedView((FeedViewHolder) holder, position);
	}

	public void bindFeedView(FeedViewHolder feedViewHolder, int position)
	{
	}

	@Override
	public long getItemId(int position)
	{
		// Ids are just positions, and stable ids are switched off in the constructor.
		return position;
	}

	public FeedViewHolder createFeedViewHolder(ViewGroup parent, int viewType)
	{
		// The row is inflated without a parent, so the layout parameters of its root are not
		// applied against the RecyclerView.
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_manager_layout, null);
		v.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				owner.reloadFeeds();
			}
		});
		FeedViewHolder holder = new FeedViewHolder(v);
		return holder;
	}

	/** Removes the feed at position locally (does not call FeedManager) */
	public void removeFeedAt(int position)
	{
		// Only the in-memory list changes; the repository and the adapter notification are left to
		// the caller.
		feeds.remove(position);
	}
}
