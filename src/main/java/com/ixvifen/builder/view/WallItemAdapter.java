/*
 * Displays the wall items of one feed, read from the shared FeedManager, sorted by their natural
 * order, and rendered row by row through WallItemViewFactory. The item list is guarded by
 * synchronizing on the list itself. Reloads come in two forms: a full one that replaces the list
 * with the store's current items, and a partial one that refetches only the ids already shown. The
 * overridden notifyDataSetChanged always does a full reload, so methods that edit the list
 * themselves call the superclass version to keep their edits.
 */
package com.ixvifen.builder.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixvifen.builder.common.StringFormatter;
import com.ixvifen.builder.feed.FeedManager;
import com.ixvifen.builder.feed.Section;
import com.ixvifen.builder.log.LogCategory;
import com.ixvifen.builder.model.FeedType;
import com.ixvifen.builder.model.WallItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WallItemAdapter extends BaseAdapter {

	private List<WallItem> items;
	private String feedId;
	private FeedType feedType;
	private WallItemActionListener listener;
	private NavigationHelper session;
	private boolean compact = false;
	private FeedManager store;

	WallItemViewFactory renderer;

	public WallItemAdapter(NavigationHelper session, String feedId, WallItemActionListener listener) {
		this.session = session;
		this.feedId = feedId;
		items = new ArrayList<WallItem>();
		this.listener = listener;
		this.store = Section.FeedCacheHolder.getFeedManager();
		renderer = new WallItemViewFactory(session, feedId, listener);
		this.feedType = store.getFeedType(feedId);
		loadItems(true);
	}

	/**
	 * With completeUpdate false the list becomes what getWallItemsByIds returns for the ids
	 * already shown, so items new to the store are not added. If the store returns null, the list
	 * is left as it was, or empty after a complete update.
	 */
	private void loadItems(boolean completeUpdate) {
		synchronized (items) {
			if (completeUpdate) {
				items.clear();
			}

			List<WallItem> l = store.getWallItemsCopy(feedId);

			if (l != null) {
				LogCategory.gui.verbose("WallItemAdapter", StringFormatter.format("Real wall item count after update %s", l.size()));

				if (completeUpdate) {
					items.addAll(l);

				} else {
					// keep only the items that are already displayed
					Set<String> ids = new HashSet<String>();

					for (WallItem item : items) {
						ids.add(item.getId());
					}

					List<WallItem> kept = store.getWallItemsByIds(feedId, ids);
					items.clear();
					items.addAll(kept);
				}

				LogCategory.gui.verbose("WallItemAdapter", StringFormatter.format("Displayed item count after update %s", items.size()));
				Collections.sort(items);
			}
		}
	}

	public WallItem getWallItem(int position) {
		synchronized (items) {
			// Positions past the end give null instead of throwing.
			return position > (items.size() - 1) ? null : items.get(position);
		}
	}

	public Integer indexOfItem(String id) {
		synchronized (items) {
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i).getId().equals(id)) {
					return i;
				}
			}

			// Null, not -1, means no displayed item has this id.
			return null;
		}
	}

	public void updateItems(Set<String> ids) {
		Map<String, WallItem> replacements = store.getWallItemMap(feedId, ids);

		if (replacements != null) {
			for (int i = 0; i < items.size(); i++) {
				String id = items.get(i).getId();

				// Replaced items keep their positions; the list is not sorted again.
				if (replacements.keySet().contains(id)) {
					items.set(i, replacements.get(id));
				}
			}

			super.notifyDataSetChanged();
		}
	}

	public void setCompact(boolean compact) {
		this.compact = compact;
	}

	public boolean getCompact() {
		return this.compact;
	}

	public Set<String> getItemIds() {
		Set<String> ids = new HashSet<String>();

		synchronized (items) {
			for (WallItem item : items) {
				ids.add(item.getId());
			}

			return ids;
		}
	}

	public void removeItems(Set<String> ids) {
		synchronized (items) {
			for (String id : ids) {
				Iterator<WallItem> i = items.iterator();

				while (i.hasNext()) {
					WallItem it = i.next();

					if (it.getId().equals(id)) {
						i.remove();
					}
				}
			}
		}

		// Calls the superclass so the override's full reload cannot bring the removed items back
		// from the store.
		super.notifyDataSetChanged();
	}

	public void reloadItems(boolean refresh) {
		loadItems(refresh);
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		synchronized (items) {
			return items.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return getWallItem(position);
	}

	@Override
	public long getItemId(int position) {
		synchronized (items) {
			// numeric item ids are used directly, others fall back to the position
			try {
				// An id of "42" gives 42; a non-numeric id, or one beyond int range such as
				// "3000000000", throws NumberFormatException and the position is used instead.
				return Integer.valueOf(getWallItem(position).getId());

			} catch (NumberFormatException e) {
				return position;
			}
		}
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		synchronized (items) {
			WallItem item = getWallItem(position);

			return renderer.createView(item, convertView, parent, feedType, compact);
		}
	}

	@Override
	public void notifyDataSetChanged() {
		synchronized (items) {
			// Any notification, including one from outside code, first replaces the list with the
			// store's full current item set.
			loadItems(true);
			super.notifyDataSetChanged();
		}
	}
}
