/*
 * Otto subscriber for a FeedListFragment that handles feed change, switch, content update, lock,
 * unlock and reconnect events, each checked against the fragment's feedId. Handlers that touch
 * views do their work through the fragment's runOnUi. The lock and reconnect handlers change
 * fragment fields on the posting thread. A content update counts the incoming items that the
 * adapter lacks, so it can show a new-items banner, and refreshes the rows that it already has.
 */
package com.ixvifen.builder;

import com.ixvifen.builder.common.StringFormatter;
import com.ixvifen.builder.holder.FeedUpdateHolder;
import com.ixvifen.builder.holder.KeyHolder;
import com.ixvifen.builder.holder.LabelHolder;
import com.ixvifen.builder.holder.NameHolder;
import com.ixvifen.builder.holder.ResetMarker;
import com.ixvifen.builder.holder.StringPairHolder;
import com.ixvifen.builder.holder.TitleHolder;
import com.ixvifen.builder.model.WallItem;

import java.util.HashSet;
import java.util.Set;

class FeedListEventHandler
{
	final FeedListFragment fragment;

	FeedListEventHandler(FeedListFragment fragment)
	{
		this.fragment = fragment;
	}

	@com.squareup.otto.Subscribe
	public void currentFeedChanged(final NameHolder event)
	{
        fragment.runOnUi(new Runnable() {
            @Override
            public void run() {
                // Refreshes only when the named feed differs from the one shown.
                if (!fragment.feedId.equals(event.name)) {
                    fragment.refreshIfNeeded();
                }
            }
        }, false);
	}

	@com.squareup.otto.Subscribe
	public void feedCurrentChanged(final LabelHolder event)
	{
        fragment.runOnUi(new Runnable() {
            @Override
            public void run() {
                // Recreates only when the label names this fragment's own feed.
                if (fragment.feedId.equals(event.label)) {
                    fragment.recreateFeed();
                }
            }
        }, false);
	}

	@com.squareup.otto.Subscribe
	public void feedSwitched(final StringPairHolder event)
	{
        fragment.runOnUi(new Runnable() {
            @Override
            public void run() {
                // Only a switch whose first value is this feed is applied, with both values passed
                // on to setFeed.
                if (fragment.feedId.equals(event.first)) {
                    fragment.setFeed(event.first, event.second);
                }
            }
        });
	}

	@com.squareup.otto.Subscribe
	public void feedUpdate(final FeedUpdateHolder event)
	{
        fragment.runOnUi(new Runnable() {
            @Override
            public void run() {
                // Updates for other feeds, and every update that arrives while the fragment is
                // loading, are dropped rather than queued.
                if (fragment.feedId.equals(event.key) && !fragment.loading) {
                    synchronized (fragment.feedId) {
                        BaseFragment.log.debug("RECEIVED FEED UPDATE");
                        if (event.update.add != null) {
                            // Added items split in two: unknown ids are only counted and are not
                            // inserted as rows. For example, three adds of which one id is already
                            // shown give a banner count of 2 and refresh that one row.
                            final Set<String> existingIds = fragment.adapter.getItemIds();
                            final Set<String> matchingIds = new HashSet<String>();
                            int itemCountTemp = 0;
                            for (WallItem item : event.update.add.values()) {
                                if (!existingIds.contains(item.getId())) {
                                    itemCountTemp++;
                                } else {
                                    matchingIds.add(item.getId());
                                }
                            }
                            final int itemCount = itemCountTemp;
                            if (itemCount > 0) {
                                fragment.addItemsView.showNewItems(itemCount);
                            }
                            fragment.adapter.updateItems(matchingIds);
                        }
                        if (event.update.delete != null) {
                            // Rows are removed by the keys of the delete map.
                            fragment.adapter.removeItems(event.update.delete.keySet());
                        }
                    }
                }
            }
        });
	}

	@com.squareup.otto.Subscribe
	public void lockUpdates(KeyHolder event)
	{
		if (event.key.equals(fragment.feedId))
		{
			// Runs on the posting thread, not through runOnUi; endReached stays set until an
			// unlock event with the same key clears it.
			fragment.endReached = true;
			BaseFragment.log.verbose(StringFormatter.format("FeedFragment %s locked", fragment.feedId));
		}
	}

	@com.squareup.otto.Subscribe
	public void reconnect(ResetMarker event)
	{
		BaseFragment.log.debug(getClass().getSimpleName(), "Received reconnect event");
		// All three pending counters are zeroed before both refreshing indicators are recomputed,
		// so the indicators are worked out from zero counts.
		fragment.pendingFilteredCreates = 0;
		fragment.pendingScrollDown = 0;
		fragment.pendingCreates = 0;
		fragment.updateScrollDownRefreshing();
		fragment.updateRefreshing();
	}

	@com.squareup.otto.Subscribe
	public void unlockUpdates(TitleHolder event)
	{
		if (event.title.equals(fragment.feedId))
		{
			fragment.endReached = false;
			fragment.runOnUi(new Runnable()
			{
				@Override
				public void run()
				{
					// Every row is redrawn because endReached has changed.
					fragment.adapter.notifyDataSetChanged();
				}
			});
			BaseFragment.log.verbose(StringFormatter.format("FeedFragment %s unlocked", fragment.feedId));
		}
	}
}
