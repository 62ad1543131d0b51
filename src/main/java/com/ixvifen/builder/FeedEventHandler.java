/*
 * Event-bus subscriber that turns feed events into calls and field writes on one
 * FeedPagerFragment; each @Subscribe method is chosen by its event's parameter type. Five handlers
 * act on the fragment at once, while feedUpdate posts its work to the main thread.
 */
package com.ixvifen.builder;

import com.squareup.otto.Subscribe;
import com.ixvifen.builder.holder.CountEvent;
import com.ixvifen.builder.holder.FeedEntry;
import com.ixvifen.builder.holder.FeedUpdateHolder;
import com.ixvifen.builder.holder.IndexRangeEvent;
import com.ixvifen.builder.holder.StringHolder;
import com.ixvifen.builder.holder.StringPairHolder;

/**
 * Forwards feed events to the owning FeedPagerFragment.
 */
class FeedEventHandler {

	final FeedPagerFragment fragment;

	FeedEventHandler(FeedPagerFragment fragment) {
		this.fragment = fragment;
	}

	@Subscribe
	public void feedClose(StringHolder holder) {
		fragment.removeFeed(holder.value);
	}

	@Subscribe
	public void feedCreate(FeedEntry feedEntry) {
		fragment.onFeedAdded(feedEntry.feedId);
	}

	/**
	 * Only marks the adapter. The fragment cache is cleared on its next notifyDataSetChanged().
	 */
	@Subscribe
	public void feedSwapped(IndexRangeEvent event) {
		fragment.pagerAdapter.markStale();
	}

	@Subscribe
	public void feedUpdate(final FeedUpdateHolder feedUpdate) {
		fragment.postToMainThread(new Runnable() {
			@Override
			public void run() {
				String key = feedUpdate.key;

				// A null key means the update concerns the feed that is currently shown.
				if (key == null) {
					key = fragment.currentFeedId;
				}

				BaseFragment.log.verbose("active: %s, updated: %s", fragment.currentFeedId, key);
				// If the updated feed is not the one on screen, or nothing is on screen, it is
				// collapsed and the dots indicator moves to its index; an indexOf result of -1
				// skips the move.
				if (fragment.currentFeedId == null || ! fragment.currentFeedId.equals(key)) {
					fragment.feedManager.setCollapsed(key, true);

					int newPosition = fragment.feedIds.indexOf(key);
					if (newPosition != -1) {
						fragment.dotsIndicator.setNewPosition(newPosition, true);
					}
				}
			}
		});
	}

	@Subscribe
	public void feedsSwitched(final StringPairHolder pair) {
		// The current id is set before moveFragment re-keys the cached page, so selectFeed(0) runs
		// with both already updated.
		fragment.currentFeedId = pair.second;
		fragment.pagerAdapter.moveFragment(pair.first, pair.second);
		fragment.selectFeed(0);
	}

	@Subscribe
	public void positionChanged(CountEvent event) {
		// Only stores the target page and raises needsPageReload; no page switch happens here.
		fragment.pendingPage = event.count;
		fragment.needsPageReload = true;
	}
}
