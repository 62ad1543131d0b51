/*
 * Otto subscriber that applies feed update events to a FeedFragment showing a thread. An event is
 * handled only if its key matches the fragment's thread id, children id or parent id. With no
 * feedId, deletes and adds are written to the feed repository and then applied to the adapter
 * through runOnUi. With a feedId, only the fragment's own wall item matters: adding it refreshes
 * the adapter and deleting it empties the feed.
 */
package com.ixvifen.builder;

import com.ixvifen.builder.holder.FeedRegisteredEvent;
import com.ixvifen.builder.holder.FeedUpdateHolder;
import com.ixvifen.builder.model.WallItem;
import com.ixvifen.builder.model.WallItemList;

import java.util.HashSet;
import java.util.Set;

class ThreadEventHandler
{
	final FeedFragment fragment;

	ThreadEventHandler(FeedFragment fragment)
	{
		this.fragment = fragment;
	}

	@com.squareup.otto.Subscribe
	public void threadCreate(FeedRegisteredEvent event)
	{
		BaseFragment.log.verbose("threadUpdate, feedOrThreadId:%s, feedUpdateEvent.feedId:%s", fragment.feedOrThreadId, event.getFeedId());
	}

	@com.squareup.otto.Subscribe
	public void threadUpdate(final FeedUpdateHolder feedUpdateEvent)
	{
		BaseFragment.log.verbose("threadUpdate, feedOrThreadId:%s, feedUpdateEvent.feedId:%s", fragment.feedOrThreadId, feedUpdateEvent.key);
		// Events for any other key return here, before any logging of the event's content.
		if (!feedUpdateEvent.key.equals(fragment.feedOrThreadId)
				&& !feedUpdateEvent.key.equals(fragment.feedChildrenId)
				&& !feedUpdateEvent.key.equals(fragment.feedParentId))
		{
			return;
		}

		if (fragment.feedId == null)
		{
			if (feedUpdateEvent.update.delete != null)
			{
				if (feedUpdateEvent.update.delete.keySet().contains(fragment.wallItemId))
				{
					// the root wall item of the thread was deleted
					fragment.handleEmptyFeed();
					return;
				}

				// The repository drops the ids first, then the adapter drops the same key set on the
				// UI thread.
				fragment.feedRepository.removeWallItems(fragment.feedOrThreadId, feedUpdateEvent.update.delete.keySet());
				fragment.runOnUi(new Runnable()
				{
					@Override
					public void run()
					{
						fragment.adapter.removeItems(feedUpdateEvent.update.delete.keySet());
					}
				});
			}

			if (feedUpdateEvent.update.add != null)
			{
				fragment.feedRepository.addWallItems(fragment.feedOrThreadId, new WallItemList(feedUpdateEvent.update.add.values()));
				// New ids are judged against what the adapter shows, not against the repository
				// that was just updated. For example, adding x and y while the adapter holds y
				// counts 1 new item and refreshes y.
				final Set<String> existingIds = fragment.adapter.getAllIds();
				final Set<String> matchingIds = new HashSet<String>();
				int itemCountTemp = 0;
				for (WallItem item : feedUpdateEvent.update.add.values())
				{
					if (!existingIds.contains(item.getId()))
					{
						itemCountTemp++;
					}
					else
					{
						matchingIds.add(item.getId());
					}
				}
				final int itemCount = itemCountTemp;
				fragment.runOnUi(new Runnable()
				{
					@Override
					public void run()
					{
						// The banner is shown only for a nonzero count, and updateItems is called
						// only with a nonempty set.
						if (itemCount > 0)
						{
							fragment.addItemsView.showNewItems(itemCount);
						}
						if (matchingIds.size() > 0)
						{
							fragment.adapter.updateItems(matchingIds);
						}

					}
				});
			}
		}
		else
		{
			if (feedUpdateEvent.update.add != null && feedUpdateEvent.update.add.containsKey(fragment.wallItemId))
			{
				fragment.notifyAdapterChanged();
			}
			// This is checked after the add, so an event that both adds and deletes the item ends
			// in handleEmptyFeed.
			if (feedUpdateEvent.update.delete != null && feedUpdateEvent.update.delete.containsKey(fragment.wallItemId))
			{
				fragment.handleEmptyFeed();
			}
		}
	}
}
