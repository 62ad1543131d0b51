/*
 * Shows the messages of one wall item, looked up in the FEEDS section's FeedManager by a feed id
 * and item id taken from the fragment arguments. The view is built in onCreateView. The adapter is
 * created and the Otto listener registered in onResume, and the listener is unregistered in
 * onPause. FeedUpdateSubscriber calls refresh when its feed changes, which reloads the item into
 * the adapter. If the item cannot be found, the screen pops itself and skips all setup. The reply
 * action opens a publisher post screen for this item.
 */
package com.ixvifen.builder;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.ixvifen.builder.feed.FeedManager;
import com.ixvifen.builder.feed.Section;
import com.ixvifen.builder.log.LogCategory;
import com.ixvifen.builder.model.WallItem;
import com.ixvifen.builder.model.bulk.BulkData;
import com.ixvifen.builder.view.DividerItemDecoration;
import com.ixvifen.builder.view.MessageAdapter;

public class DirectMessageDetailFragment extends BaseFragment
{
	private boolean subscribed = false;
	/**
	 * Registered on the presenter's bus only while resumed; it calls refresh for updates to
	 * feedId.
	 */
	private FeedUpdateSubscriber busListener = new FeedUpdateSubscriber(this);

	private FeedManager store;
	/**
	 * Package-private so FeedUpdateSubscriber can compare update keys against it.
	 */
	String feedId;
	private String itemId;
	private WallItem item;

	private RecyclerView recyclerView;
	private MessageAdapter adapter;
	private DividerItemDecoration decoration;

	/**
	 * Builds a vertical, non-reversed layout manager.
	 */
	private RecyclerView.LayoutManager createLayoutManager()
	{
		return new LinearLayoutManager(this.getActivity(), LinearLayoutManager.VERTICAL, false);
	}

	final void refresh()
	{
		// Re-reads the item from the store rather than reusing the cached one, so the adapter gets
		// whatever the store now holds.
		item = store.getWallItem(feedId, itemId);
		LogCategory.actions.verbose("DirectMessagesDetailFragment", "Refreshing messages");
		adapter.setWallItem(item);
	}

	private String getFeedIdArgument()
	{
		return getArguments().getString("wall_item_feed_id", null);
	}

	private String getItemIdArgument()
	{
		return getArguments().getString("wall_item_id", null);
	}

	private void replyToMessage()
	{
		BulkData data = getBuilderApplication().getBulkDataStore().getData();
		showFragment(PublisherPostFragment.newInstance(item, data));
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		store = Section.FEEDS.getFeedManager();
		feedId = getFeedIdArgument();
		itemId = getItemIdArgument();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		if (menu != null)
		{
			menu.clear();
		}

		inflater.inflate(R.menu.direct_message_detail, menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = null;

		item = store.getWallItem(feedId, itemId);
		// A missing item pops the screen and returns a null view, so no list is built.
		if (item == null)
		{
			getPresenter().popStory();
		}
		else
		{
			rootView = inflater.inflate(R.layout.fragment_direct_message_detail, container, false);

			recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);

			recyclerView.setLayoutManager(createLayoutManager());
			decoration = new DividerItemDecoration(getActivity(), ((LinearLayoutManager) recyclerView.getLayoutManager()).getOrientation());
			recyclerView.addItemDecoration(decoration);
		}

		return rootView;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.action_reply:
				replyToMessage();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause()
	{
		try
		{
			// Otto throws when asked to unregister an object that was never registered. That
			// happens when onResume returned early for a missing item, and the exception is
			// swallowed here.
			getPresenter().getEventBus().unregister(busListener);
		}
		catch (Exception ignored)
		{
		}
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();

		item = store.getWallItem(feedId, itemId);
		// With no item the screen has no view and is being popped (see onCreateView).
		if (item == null)
		{
			return;
		}
		// A new adapter is built on every resume, so data changed while paused is picked up.
		adapter = new MessageAdapter(this.getActivity(), R.layout.recycleritem_direct_message_item, item);
		recyclerView.setAdapter(adapter);

		getPresenter().getEventBus().register(busListener);

		getPresenter().showMessage(R.string.direct_message_title);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{

		super.onSaveInstanceState(outState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
	}
}
