/*
 * Lists the pages that can like a given wall item and lets the user like or unlike that item as
 * each page. loadItems rebuilds the shared items list from the cached wall item and the session's
 * bulk pages, and the adapter shows that same list. A tap marks the row "checking" or "unchecking"
 * and sends the request through the WallItem; failures and timeouts go through reloadItems, which
 * re-derives every row's state. A PagesEventSubscriber is registered on the bus from onCreate to
 * onDestroy so that page or feed changes also trigger loadItems.
 */
package com.ixvifen.builder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixvifen.builder.comm.ContentLikeCallback;
import com.ixvifen.builder.comm.ContentUnlikeCallback;
import com.ixvifen.builder.comm.RequestId;
import com.ixvifen.builder.comm.msg.ContentLikeRequest;
import com.ixvifen.builder.comm.msg.ContentLikeResponse;
import com.ixvifen.builder.comm.msg.ContentUnlikeRequest;
import com.ixvifen.builder.comm.msg.ContentUnlikeResponse;
import com.ixvifen.builder.comm.msg.Request;
import com.ixvifen.builder.comm.msg.Response;
import com.ixvifen.builder.feed.FeedManager;
import com.ixvifen.builder.feed.Section;
import com.ixvifen.builder.model.Item;
import com.ixvifen.builder.model.WallItem;
import com.ixvifen.builder.model.bulk.BulkData;
import com.ixvifen.builder.model.bulk.Page;
import com.ixvifen.builder.view.PageAdapter;

import java.util.ArrayList;
import java.util.List;

public class LikeFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	/**
	 * Read from the "content_id" argument in onCreate; package-visible so PagesEventSubscriber can
	 * match it against the ids in a feed update.
	 */
	String contentId;

	PageAdapter adapter;

	private FeedManager dataStore;

	private ListView listView;

	/**
	 * The adapter wraps this exact list, so loadItems changes it in place rather than replacing
	 * it; a new list would no longer be the one the adapter displays.
	 */
	private List<Item<Page>> items = new ArrayList<>();

	private PagesEventSubscriber bulkListener = new PagesEventSubscriber(this);

	/**
	 * Rebuilds rows from the cache. If the wall item is gone the screen goes back instead. A page
	 * is kept only if it is on the wall item's social network and has like permission; its state
	 * is "used" when its pageId is in likedByPageIds, otherwise "not_used". Example: page A on the
	 * same network, permitted and listed gives "used"; page B on another network is left out.
	 */
	final void loadItems() {
		// Clearing first lets this be called any number of times without duplicate rows.
		items.clear();
		WallItem wallItem = dataStore.findWallItem(contentId);
		if (wallItem == null) {
			presenter.goBack();
		} else {
			BulkData data = getSession().getBulkStore().getData();
			for (Page pageData : data.pages.values()) {
				if (wallItem.getSocialNetwork() == pageData.type && pageData.hasLikePermission()) {
					String stateName = "not_used";
					if (wallItem.getEbuilderData() != null
							&& wallItem.getEbuilderData().likedByPageIds != null
							&& wallItem.getEbuilderData().likedByPageIds.contains(pageData.pageId)) {
						stateName = "used";
					}

					Item<Page> item = new Item<>(pageData, stateName);
					items.add(item);
				}
			}
			adapter.sortItems();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * The row is set to "checking" before the request is sent. Only an error, an error response or
	 * a timeout triggers reloadItems, so after a successful response the row stays "checking"
	 * until some later loadItems runs.
	 */
	private void likePage(Item<Page> wallItem) {
		wallItem.state = "checking";
		WallItem localWallItem = dataStore.findWallItem(contentId);
		// The wall item has left the cache; loadItems then sees the same null and navigates back.
		if (localWallItem == null) {
			loadItems();
			return;
		}
		localWallItem.likeContent(presenter, wallItem.data, new ContentLikeCallback() {

			@Override
			public void onError(RequestId requestId, Request genericRequest) {
				handleLikeError(requestId, (ContentLikeRequest) genericRequest);
			}

			@Override
			public void onResponse(RequestId requestId, Request genericRequest,
								   Response genericResponse) {
				handleLikeResponse(requestId, (ContentLikeRequest) genericRequest,
						(ContentLikeResponse) genericResponse);
			}

			@Override
			public void onTimeout(RequestId requestId, Request genericRequest) {
				handleLikeTimeout(requestId, (ContentLikeRequest) genericRequest);
			}

			// Like callback handling.
			private void handleLikeError(RequestId requestId, ContentLikeRequest request) {
				// Reloading throws away the "checking" state and restores the state stored in the
				// cache.
				reloadItems();
			}

			private void handleLikeResponse(RequestId requestId, ContentLikeRequest request,
											ContentLikeResponse response) {
				// A response flagged as an error is handled like a transport error. A non-error
				// response changes nothing here.
				if (response.isError()) {
					reloadItems();
				}
			}

			private void handleLikeTimeout(RequestId requestId, ContentLikeRequest request) {
				reloadItems();
			}

		});
		// Redraws the list so the tapped row shows "checking" at once, while the request is still
		// pending.
		adapter.notifyDataSetChanged();
	}

	/**
	 * onCreate requires the id stored under "content_id", so this factory is the expected way to
	 * create the fragment.
	 */
	public static LikeFragment newInstance(String contentId) {
		LikeFragment fragment = new LikeFragment();
		Bundle args = new Bundle();
		args.putString("content_id", contentId);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * loadItems touches the adapter, so it is posted with runOnUiThread whichever thread delivers
	 * the callback.
	 */
	final void reloadItems() {
		Runnable action = new Runnable() {

			@Override
			public void run() {
				loadItems();
			}
		};
		runOnUiThread(action);
	}

	/**
	 * Mirrors likePage: the row is set to "unchecking", and only failure paths reload the row
	 * states.
	 */
	private void unlikePage(Item<Page> wallItem) {
		wallItem.state = "unchecking";
		WallItem localWallItem = dataStore.findWallItem(contentId);
		if (localWallItem == null) {
			loadItems();
			return;
		}
		localWallItem.unLikeContent(presenter, wallItem.data, new ContentUnlikeCallback() {

			@Override
			public void onError(RequestId requestId, Request genericRequest) {
				handleUnlikeError(requestId, (ContentUnlikeRequest) genericRequest);
			}

			@Override
			public void onResponse(RequestId requestId, Request genericRequest,
								   Response genericResponse) {
				handleUnlikeResponse(requestId, (ContentUnlikeRequest) genericRequest,
						(ContentUnlikeResponse) genericResponse);
			}

			@Override
			public void onTimeout(RequestId requestId, Request genericRequest) {
				handleUnlikeTimeout(requestId, (ContentUnlikeRequest) genericRequest);
			}

			// Unlike callback handling.
			private void handleUnlikeError(RequestId requestId, ContentUnlikeRequest request) {
				reloadItems();
			}

			private void handleUnlikeResponse(RequestId requestId, ContentUnlikeRequest request,
											  ContentUnlikeResponse response) {
				if (response.isError()) {
					reloadItems();
				}
			}

			private void handleUnlikeTimeout(RequestId requestId, ContentUnlikeRequest request) {
				reloadItems();
			}

		});
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The adapter must exist before loadItems, because loadItems calls sortItems and
		// notifyDataSetChanged on it.
		adapter = new PageAdapter(getActivity(), R.layout.listitem_page, items);
		adapter.setNotifyOnChange(true);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		loadItems();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing argument fails fast, since loadItems cannot find a wall item without
		// contentId.
		if (getArguments() == null || !getArguments().containsKey("content_id")) {
			throw new IllegalArgumentException("LikeFragment - no content id found in arguments!");
		}
		if (getArguments().containsKey("content_id")) {
			contentId = getArguments().getString("content_id");
		}

		dataStore = Section.FeedCacheHolder.getInstance();
		setHasOptionsMenu(true);
		// registered until onDestroy
		bus.register(bulkListener);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		if (menu != null) {
			menu.clear();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_likes, null);

		listView = (ListView) rootView.findViewById(R.id.listView);

		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Exceptions from unregistering are swallowed, so onDestroy never throws here.
			bus.unregister(bulkListener);
		} catch (Exception e) {
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Item<Page> wallItem = (Item<Page>) listView.getItemAtPosition(position);
		// "not_used", "half_used" and "checking" lead to a like, and "used" and "unchecking" lead
		// to an unlike. Any other state ignores the tap, and tapping a pending row repeats its
		// request.
		if (wallItem.state.equals("not_used") || wallItem.state.equals("half_used") || wallItem.state.equals("checking")) {
			likePage(wallItem);
		} else if (wallItem.state.equals("used") || wallItem.state.equals("unchecking")) {
			unlikePage(wallItem);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		getPresenter().showMessage(R.string.likes_title);
	}

}
