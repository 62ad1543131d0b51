/*
 * Lists the pages that may retweet one content item and retweets it from the pages the user picks.
 * onCreate requires a content id in the arguments and gets the feed manager. onActivityCreated
 * binds a PageAdapter to the list and fills it with the bulk-data pages that match the wall item's
 * social network and have retweet permission. Taps toggle a page between "used" and "not_used".
 * The done action retweets from the used pages, clears the current selection and returns to the
 * story home.
 */
package com.ixvifen.builder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixvifen.builder.feed.FeedManager;
import com.ixvifen.builder.feed.Section.FeedCacheHolder;
import com.ixvifen.builder.model.Item;
import com.ixvifen.builder.model.WallItem;
import com.ixvifen.builder.model.bulk.BulkData;
import com.ixvifen.builder.model.bulk.Page;
import com.ixvifen.builder.view.PageAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment listing the pages allowed to retweet the current content; the selected pages retweet it.
 */
public class RetweetFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private ListView listView;
	PageAdapter adapter;
	private FeedManager contentStore;
	private String contentId;
	/**
	 * The adapter wraps this same list, so loadItems refills it in place rather than replacing it.
	 */
	private List<Item<Page>> items = new ArrayList<Item<Page>>();

	/**
	 * Stays empty when no wall item is found for contentId. Every page that qualifies starts as
	 * "not_used".
	 */
	private void loadItems() {
		items.clear();

		WallItem wallItem = contentStore.findWallItem(contentId);
		
		BulkData bd = getBuilderApplication().getBulkDataHolder().getData();
		for (Page page : bd.pages.values()) {
			if (wallItem != null && wallItem.getSocialNetwork() == page.type && page.hasRetweetPermission()) {
				Item item = new Item<Page>(page, "not_used");
				items.add(item);
			}
		}

		adapter.sortItems();
		adapter.notifyDataSetChanged();
	}

	public static RetweetFragment newInstance(String contentId) {
		RetweetFragment result = new RetweetFragment();

		Bundle args = new Bundle();
		args.putString("content_id", contentId);
		result.setArguments(args);

		return result;
	}

	/**
	 * Does nothing when no page is marked used or the wall item can no longer be found.
	 */
	private void retweetSelected() {
		List<String> selected = new ArrayList<String>();

		for (Item<Page> item : items) {
			if (item.state == "used") {
				selected.add(item.data.pageId);
			}
		}

		if (selected.size() == 0) {
			return;
		} else {
			WallItem wallItem = contentStore.findWallItem(contentId);
			if (wallItem != null) {
				wallItem.retweetContent(presenter, selected.toArray(new String[0]));
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The adapter is built here because listView, set in onCreateView, exists by now, and
		// loadItems needs the adapter for sorting.
		adapter = new PageAdapter(getActivity(), R.layout.listitem_page, items);
		adapter.setNotifyOnChange(true);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		loadItems();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		// Arguments without "content_id" are rejected, so contentId is always set after this
		// point.
		if (args == null || !args.containsKey("content_id")) {
			throw new IllegalArgumentException("RetweetFragment - no content id found in arguments!");
		}

		if (getArguments().containsKey("content_id")) {
			contentId = getArguments().getString("content_id");
		}

		contentStore = FeedCacheHolder.getFeedManager();
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		if (menu != null) {
			menu.clear();
		}
		inflater.inflate(R.menu.retweet, menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_retweet, null);
		listView = (ListView) v.findViewById(R.id.listView);
		return v;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Item<Page> item = items.get(position);

		// Pages marked "half_used" ignore taps; every other page flips between "used" and
		// "not_used".
		if (item.state != "half_used") {
			if (item.state == "used") {
				item.state = "not_used";
			} else {
				item.state = "used";
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;

		switch (item.getItemId()) {
			// Returns true without calling super once the retweet has been sent and the selection
			// cleared.
			case R.id.action_done:
				retweetSelected();
				contentStore.clearCurrentSelection();
				presenter.goHomeInStory();
				result = true;
				break;

			default:
				result = super.onOptionsItemSelected(item);
				break;
		}

		return result;
	}

	@Override
	public void onResume() {
		super.onResume();
		getPresenter().showMessage(R.string.retweet_title);
	}

}
