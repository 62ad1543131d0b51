package com.ixvifen.builder;

import com.ixvifen.builder.feed.FeedHolder;
import com.ixvifen.builder.model.FeedType;

import java.util.HashMap;
import java.util.Map;

/**
 * Caches page fragments by feed id. After markStale, the cache is dropped on the next
 * notifyDataSetChanged().
 */
class FeedPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {

	final FeedPagerFragment parent;
	Map<String, android.support.v4.app.Fragment> fragments = new HashMap<String, android.support.v4.app.Fragment>();
	boolean dirty = false;

	public FeedPagerAdapter(FeedPagerFragment parent) {
		super(parent.getChildFragmentManager());
		this.parent = parent;
	}

	@Override
	public int getItemPosition(final Object object) {
		// -2: position none, -1: position unchanged
		return parent.getChildFragmentManager().getFragments().contains(object) ? -2 : -1;
	}

	@Override
	public android.support.v4.app.Fragment getItem(int position) {
		// feedIds is re-read on every page request, and getCount() counts this same list.
		parent.feedIds = parent.feedManager.getVisibleFeedIds();

		// With no feeds, a blank, uncached fragment is returned.
		if (parent.feedIds.size() < 1) {
			return new android.support.v4.app.Fragment();
		}

		String feedId = parent.feedIds.get(position);
		FeedType type = FeedHolder.getInstance().getFeedType(feedId);

		android.support.v4.app.Fragment fragment = fragments.get(feedId);
		// A detached fragment is replaced by a new instance.
		if (fragment == null || fragment.isDetached()) {
			fragment = FeedListFragment.newInstance(feedId, type, position);
			fragments.put(feedId, fragment);
		}
		return fragment;
	}

	/**
	 * Re-keys a cached fragment and overwrites any entry under the new key. Nothing happens if the
	 * old key is absent.
	 */
	public void moveFragment(String key, String valueIfRemapped) {
		if (fragments.containsKey(key)) {
			android.support.v4.app.Fragment fragment = fragments.get(key);
			fragments.remove(key);
			fragments.put(valueIfRemapped, fragment);
		}
	}

	@Override
	public int getCount() {
		return parent.feedIds.size();
	}

	@Override
	public void notifyDataSetChanged() {
		// The cache is cleared before super.notifyDataSetChanged(), so pages are rebuilt from new
		// instances.
		if (dirty) {
			fragments.clear();
			dirty = false;
		}
		super.notifyDataSetChanged();
	}

	public void markStale() {
		this.dirty = true;
	}
}
