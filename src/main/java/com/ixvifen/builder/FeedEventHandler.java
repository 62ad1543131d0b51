package com.ixvifen.builder;

import com.squareup.otto.Subscribe;
import com.ixvifen.builder.holder.CountEvent;
import com.ixvifen.builder.holder.FeedEntry;
import com.ixvifen.builder.holder.FeedUpdateHolder;
import com.ixvifen.builder.holder.IndexRangeEvent;
import com.ixvifen.builder.holder.StringHolder;
import com.ixvifen.builder.holder.StringPairHolder;

/**
 * Forwards feed events to the owning FeedFragment3.
 */
class FeedEventHandler {

	final FeedFragment3 fragment;

	FeedEventHandler(FeedFragment3 fragment) {
		this.fragment = fragment;
	}

	@Subscribe
	public void feedClose(StringHolder holder) {
		fragment.closeFeed(holder.value);
	}

	@Subscribe
	public void feedCreate(FeedEntry feedEntry) {
		fragment.createFeed(feedEntry.feedId);
	}

	/**
	 * Only marks the adapter. The fragment cache is cleared on its next c().
	 */
	@Subscribe
	public void feedSwapped(IndexRangeEvent event) {
		fragment.pagerAdapter.markStale();
	}

	@Subscribe
	public void feedUpdate(final FeedUpdateHolder feedUpdate) {
		// A null key means the active feed, so nothing changes in that case. An id not in feedIds
		// selects the feed but leaves the pager where it is.
		fragment.postToMainThread(new Runnable() {
			@Override
			public void run() {
				String key = feedUpdate.key;

				if (key == null) {
					key = fragment.activeFeed;
				}

				BaseFragment.logger.verbose("active: %s, updated: %s", fragment.activeFeed, key);
				if (fragment.activeFeed == null || ! fragment.activeFeed.equals(key)) {
					fragment.feedManager.select(key, true);

					int newPosition = fragment.feedIds.indexOf(key);
					if (newPosition != -1) {
						fragment.pager.a(newPosition, true);
					}
				}
			}
		});
	}

	@Subscribe
	public void feedsSwitched(final StringPairHolder pair) {
		// The active id changes before the cached fragment is re-keyed. Then the view returns to
		// the first page.
		fragment.activeFeed = pair.second;
		fragment.pagerAdapter.moveFragment(pair.first, pair.second);
		fragment.selectPage(0);
	}

	@Subscribe
	public void positionChanged(CountEvent event) {
		// The value is stored and flagged. The fragment reads it later.
		fragment.position = event.count;
		fragment.positionDirty = true;
	}
}
