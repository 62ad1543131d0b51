/*
 * Builds one conversation view on a CWAC MergeAdapter: a header view holding a section title and
 * the rendered top-level item, followed by an inner adapter that lists that item's children sorted
 * by their natural order. Each reload reads the feed's WallItemList from the shared FeedManager,
 * finds the item with itemId, asks the store for its top-level item (passing parentOnly), and
 * collects that item's children. The items list and firstItem are shared by the header code and
 * the anonymous inner adapter, so a change to them needs a notification before the merged list
 * redraws.
 */
package com.ixvifen.builder.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvifen.builder.R;
import com.ixvifen.builder.feed.FeedManager;
import com.ixvifen.builder.feed.Section;
import com.ixvifen.builder.log.LogCategory;
import com.ixvifen.builder.model.ActionType;
import com.ixvifen.builder.model.FeedType;
import com.ixvifen.builder.model.WallItem;
import com.ixvifen.builder.model.WallItemList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WallItemMergeAdapter extends com.commonsware.cwac.merge.MergeAdapter {

	private static final LogCategory LOG = LogCategory.gui;

	private NavigationHelper navigationHelper;
	private FeedManager store;

	WallItemViewFactory renderer;
	/**
	 * The item rendered in the header; the items list holds the children the store returns for it.
	 */
	WallItem firstItem;
	List<WallItem> items = new ArrayList<WallItem>();

	private String feedId;
	private String itemId;

	FeedType feedType;

	private WallItem feedItem;
	private Context context;

	private View headerView;
	private TextView headerText;
	private ViewGroup headerContent;
	private CharSequence headerTitle;
	private boolean readOnly;
	private boolean parentOnly;
	/**
	 * Passed to the renderer for child rows only; setExpanded sends no notification, so a change
	 * shows when rows are next drawn.
	 */
	boolean expanded = false;
	LoadPreviousListener loadPreviousListener;

	public WallItemMergeAdapter(Context context, NavigationHelper navigationHelper, String feedId, String itemId, boolean parentOnly, boolean readOnly, WallItemActionListener listener, int headerTitle,
			LoadPreviousListener loadPreviousListener, FeedType type) {
		this(context, navigationHelper, feedId, itemId, parentOnly, readOnly, listener, context.getText(headerTitle), loadPreviousListener, type);
	}

	public WallItemMergeAdapter(Context context, NavigationHelper navigationHelper, String feedId, String itemId, boolean parentOnly, boolean readOnly, WallItemActionListener listener, CharSequence headerTitle,
			LoadPreviousListener loadPreviousListener, FeedType type) {
		this.context = context;
		this.navigationHelper = navigationHelper;
		this.feedId = feedId;
		this.itemId = itemId;
		this.parentOnly = parentOnly;
		this.store = Section.FeedCacheHolder.getFeedManager();

		// Inflated once with no parent and kept for the adapter's lifetime; reloads only swap the
		// views inside headerContent.
		this.headerView = LayoutInflater.from(context).inflate(R.layout.adapter_merge_head, null, false);
		this.headerText = (TextView) headerView.findViewById(R.id.txt_header);
		this.headerContent = (ViewGroup) headerView.findViewById(R.id.layout_header_content);
		this.renderer = new WallItemViewFactory(navigationHelper, feedId, listener);
		this.headerTitle = headerTitle;
		this.readOnly = readOnly;
		this.loadPreviousListener = loadPreviousListener;
		this.feedType = type;

		init();
	}
	
	// clicking the parent item in the header does nothing here
	private void onFeedSelected(String feedId) {
	}

	private void setHeaderEnabled(boolean enabled) {
		setActive(headerView, enabled);
	}

	private void reloadItems(boolean notifyChange) {
		LOG.verbose("Adapter refresh");
		// Everything is cleared before the store is read, so a null list leaves no child rows and
		// a disabled header rather than stale ones.
		this.firstItem = null;
		this.items.clear();
		this.headerContent.removeAllViews();
		this.headerText.setVisibility(readOnly ? View.GONE : View.VISIBLE);
		WallItemList wallItemList = this.store.getWallItems(this.feedId);

		if (wallItemList == null) {
			LOG.verbose("\twallItemList null");
			setHeaderEnabled(false);

		} else {
			this.feedItem = this.store.findWallItemById(wallItemList, this.itemId);
			// Both lookups must return items, since their ids are logged next and firstItem is
			// rendered right after.
			this.firstItem = this.store.findTopLevelWallItem(wallItemList, feedItem, this.parentOnly);
			LOG.verbose("\twallItem.id:%s, wallItem.parentId:%s, ", this.feedItem.getId(), this.feedItem.getParentId());
			LOG.verbose("\tfirstWallItem.id:%s, firstWallItem.parentId:%s, ", this.firstItem.getId(), this.firstItem.getParentId());
			this.items.addAll(this.store.getChildWallItems(wallItemList, this.firstItem));
			Collections.sort(this.items);

			// The header is built with no recycled view and no parent, and passes false where
			// child rows pass expanded.
			View header = this.renderer.createView(this.firstItem, null, null, true, false, feedType, false);

			// A click handler is attached only when the view is not read-only and the header item
			// has a parent, and it acts only if that item enables OPEN_FEED_CHILDREN.
			if (!this.readOnly && this.firstItem.getParentId() != null) {
				header.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (firstItem.isActionEnabled(ActionType.OPEN_FEED_CHILDREN)) {
							onFeedSelected(firstItem.getParentId());
						}
					}
				});
			}

			this.headerContent.addView(header);
			setHeaderEnabled(true);
		}

		// init passes false, so constructing the adapter sends no change notification; reload and
		// refresh pass true.
		if (notifyChange) {
			notifyDataSetChanged();
		}
	}

	private void init() {
		// The header is added before the inner adapter, so it sits at the top of the merged list
		// above the child rows.
		addView(headerView);
		setHeaderText(headerTitle);
		addAdapter(new BaseAdapter() {
			public WallItem getWallItem(int position) {
				return items.get(position);
			}

			@Override
			public int getCount() {
				return items.size();
			}

			@Override
			public Object getItem(int position) {
				return getWallItem(position);
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				WallItem item = getWallItem(position);
				return renderer.createView(item, convertView, parent, false, true, feedType, expanded);
			}
		});

		reloadItems(false);
	}

	/**
	 * Rebuilds only the header from the current firstItem and leaves the child list as it is.
	 */
	private void rebindFirstItem() {
		this.headerContent.removeAllViews();
		this.headerText.setVisibility(readOnly ? View.GONE : View.VISIBLE);

		View header = this.renderer.createView(this.firstItem, null, null, true, false, feedType, false);

		if (!this.readOnly && this.firstItem.getParentId() != null) {
			header.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (firstItem.isActionEnabled(ActionType.OPEN_FEED_CHILDREN)) {
						onFeedSelected(firstItem.getParentId());
					}
				}
			});
		}

		this.headerContent.addView(header);
		setHeaderEnabled(true);
	}

	public void setHeaderText(CharSequence text) {
		this.headerText.setText(text);
	}

	public void updateItems(Set<String> ids) {
		Map<String, WallItem> replacements = this.store.getWallItemMap(this.feedId, ids);

		for (int i = 0; i < this.items.size(); i++) {
			String id = items.get(i).getId();

			if (replacements.keySet().contains(id)) {
				items.set(i, replacements.get(id));
			}
		}

		// The header is rebuilt only when the top-level item's id was requested and the store
		// returned a replacement for it.
		if (ids.contains(this.firstItem.getId()) && replacements.get(this.firstItem.getId()) != null) {
			this.firstItem = replacements.get(this.firstItem.getId());
			this.rebindFirstItem();
		}

		notifyDataSetChanged();
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public void removeItems(Set<String> ids) {
		synchronized (this.items) {
			for (String id : ids) {
				Iterator<WallItem> i = this.items.iterator();

				while (i.hasNext()) {
					WallItem it = i.next();

					if (it.getId().equals(id)) {
						i.remove();
					}
				}
			}
		}

		notifyDataSetChanged();
	}

	/**
	 * True turns the header text into a tap target calling loadPreviousListener; false restores
	 * the comments title and clears the handler so taps do nothing.
	 */
	public void setLoadPreviousMode(boolean mode) {
		if (mode) {
			headerText.setText(R.string.load_previous_comments);

			headerText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loadPreviousListener.onLoadPrevious();
				}
			});

		} else {
			headerText.setText(R.string.comments);
			headerText.setOnClickListener(null);
		}
	}

	public boolean getExpanded() {
		return this.expanded;
	}

	/**
	 * The index counts only child rows, not the header; it is -1 when itemId is not among the
	 * children, for example when it is the top-level item itself.
	 */
	public int indexOfFeedItem() {
		if (this.items != null) {
			for (int i = 0; i < this.items.size(); i++) {
				WallItem item = this.items.get(i);

				if (item.getId().equals(this.itemId)) {
					return i;
				}
			}

			return -1;
		}

		return -1;
	}

	public WallItem getFirstItem() {
		return this.firstItem;
	}

	public void reload() {
		reloadItems(true);
	}
	
	public Set<String> getAllIds() {
		Set<String> ids = new HashSet<String>();
		
		synchronized (this.items) {
			for (WallItem item : this.items) {
				ids.add(item.getId());
			}
			
			// Unlike the child list, the result also holds the header item's id, so firstItem must
			// be set.
			ids.add(this.firstItem.getId());
			return ids;
		}
	}

	public void refresh() {
		reloadItems(true);
	}
}
