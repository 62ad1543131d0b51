/*
 * Shows one conversation thread or feed around a wall item and keeps it in step with the server.
 * On creation it reads its arguments and picks a mode. With a feed id it shows that feed. Without
 * one it shows the thread of the clicked item under a key derived from the item id. Requests go
 * out through a sender whose listener counts the running requests of each kind and drives two
 * progress indicators. The thread and feed response handlers store wall items in the shared feed
 * manager and then rebuild the adapter on the UI thread. Clicks and long clicks toggle per-item
 * user data for multi-select, and the multi-action buttons act on the checked ids.
 */
package com.ixvifen.builder;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.ixvifen.builder.comm.FeedHandler;
import com.ixvifen.builder.comm.FeedThreadHandler;
import com.ixvifen.builder.comm.Operation;
import com.ixvifen.builder.comm.RequestId;
import com.ixvifen.builder.comm.ResponseCallback;
import com.ixvifen.builder.comm.msg.ContentRequest;
import com.ixvifen.builder.comm.msg.ContentResolveStatusRequest;
import com.ixvifen.builder.comm.msg.ContentResponse;
import com.ixvifen.builder.comm.msg.FeedRequest;
import com.ixvifen.builder.comm.msg.FeedRequest.Feed;
import com.ixvifen.builder.comm.msg.FeedResponse;
import com.ixvifen.builder.comm.msg.FeedThreadRequest;
import com.ixvifen.builder.comm.msg.FeedThreadResponse;
import com.ixvifen.builder.comm.msg.Request;
import com.ixvifen.builder.comm.msg.Response;
import com.ixvifen.builder.common.FeedKeys;
import com.ixvifen.builder.common.Navigation;
import com.ixvifen.builder.common.RequestListener;
import com.ixvifen.builder.common.RequestSender;
import com.ixvifen.builder.common.StringFormatter;
import com.ixvifen.builder.common.WallItemUtils;
import com.ixvifen.builder.feed.Section.FeedCacheHolder;
import com.ixvifen.builder.feed.FeedManager;
import com.ixvifen.builder.log.LogCategory;
import com.ixvifen.builder.model.ActionType;
import com.ixvifen.builder.model.FeedType;
import com.ixvifen.builder.model.FeedUpdate;
import com.ixvifen.builder.model.SocialNetworkType;
import com.ixvifen.builder.model.Status;
import com.ixvifen.builder.model.WallItem;
import com.ixvifen.builder.model.WallItemList;
import com.ixvifen.builder.model.WallItemUserData;
import com.ixvifen.builder.view.AddItemsListener;
import com.ixvifen.builder.view.AddItemsView;
import com.ixvifen.builder.view.CompletionCallback;
import com.ixvifen.builder.view.EndlessListView;
import com.ixvifen.builder.view.ErrorView;
import com.ixvifen.builder.view.ErrorViewLarge;
import com.ixvifen.builder.view.LoadPreviousListener;
import com.ixvifen.builder.view.WallItemActionListener;
import com.ixvifen.builder.view.WallItemContextMenu;
import com.ixvifen.builder.view.WallItemMergeAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class FeedFragment extends BaseFragment implements AddItemsListener, LoadPreviousListener, WallItemActionListener {
	EndlessListView listView;
	SwipeRefreshLayout refreshLayout;
	WallItemMergeAdapter adapter;
	AddItemsView addItemsView;
	/**
	 * Shared manager taken from FeedCacheHolder in onCreate. It holds wall items, checked and menu
	 * state, and feed types, keyed by feedOrThreadId.
	 */
	FeedManager feedRepository;
	/**
	 * Contains id of wall item that was clicked by user. Must be provided in
	 * arguments.
	 */
	String wallItemId;
	/**
	 * Contains true if wall item that was clicked by user is first item in
	 * thread.
	 */
	boolean isFirstItem;
	/**
	 * Contains id of feed current fragment is showing.
	 */
	String feedOrThreadId;
	/**
	 * Id of feed that contains wall item user clicked on. May be null.
	 */
	String feedId;

	/**
	 * Set only when a feed id argument is present. It stays null in thread mode, so
	 * onSaveInstanceState writes nothing in that mode.
	 */
	private FeedType feedType;

	/**
	 * Type of real parent feed.
	 */
	private FeedType realFeedType;
	/**
	 * Contains id of feed requested from server or null.
	 */
	String feedParentId;
	/**
	 * Contains id of feed requested from server or null.
	 */
	String feedChildrenId;

	/**
	 * View with multiselect buttons
	 */
	private View multiActionMenu;
	/**
	 * Built in onCreate with transactionListener, so every request submitted through it updates
	 * the request counters. The delete and status actions use their own senders and are not
	 * counted.
	 */
	private RequestSender transactionManager;

	private View deleteButton;

	private View statusButton;

	private View assignButton;

	private View labelButton;

	/**
	 * Shown by setOffline(true) and hidden by setOffline(false). It is looked up in onViewCreated,
	 * which is why setOffline checks it for null.
	 */
	ErrorView errorView;

	/**
	 * Switched into its error state when a thread request fails or times out, and when processing
	 * any thread or feed response throws.
	 */
	ErrorViewLarge errorViewLarge;
	/**
	 * Monitors connectivity changes (offline <-> online).
	 */
	private ConnectivityReceiver connectivityReceiver;
	/**
	 * Registered in onCreate and removed only in onDestroy, so it stays
	 * registered while the fragment is not visible.
	 */
	private ThreadEventHandler scrollListener = new ThreadEventHandler(this);

	/**
	 * This variable is true if request is in flight. It is used to deny
	 * overlapping request.
	 */
	private boolean requestInFlight = false;
	/**
	 * Counts active FeedThreadRequests.
	 */
	int threadRequestCount = 0;
	/**
	 * Counts active scroll_up FeedRequests.
	 */
	int scrollUpRequestCount = 0;
	/**
	 * Counts active scroll_down FeedRequests.
	 */
	int scrollDownRequestCount = 0;
	/**
	 * Counts active create FeedRequests.
	 */
	int createRequestCount = 0;
	/**
	 * Mirrors the adapter's load-previous mode. It is written by setSelectionMode, saved under
	 * "prev_item_avail" and restored in onCreate, then reapplied to the new adapter in
	 * onViewCreated.
	 */
	private boolean prevItemAvailable = false;

	/**
	 * Listens to thread responses and finds the parent and children feed ids.
	 */
	private FeedThreadHandler threadResponseListener = new FeedThreadHandler() {

		@Override
		public void onError(RequestId requestId, FeedThreadRequest request) {
			handleThreadError(requestId, request);
		}

		@Override
		public void onResponse(RequestId requestId, FeedThreadRequest request, FeedThreadResponse response) {
			handleThreadResponse(requestId, request, response);
		}

		@Override
		public void onTimeout(RequestId requestId, FeedThreadRequest request) {
			handleThreadTimeout(requestId, request);
		}

		// Runs on the comm thread, so the view change is posted to the UI thread.
		private void handleThreadError(RequestId requestId, FeedThreadRequest request) {
			log.debug("FeedThreadRequest onError");

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					errorViewLarge.setError(true);
				}
			});
		}

		// Collects the items of the requested thread, finds the clicked item and its top-level
		// item, then resolves which feed holds that top item (parent) and which holds its replies
		// (children). All UI work is posted to the UI thread, and any exception thrown here
		// switches the large error view on.
		private void handleThreadResponse(RequestId requestId, FeedThreadRequest request, FeedThreadResponse response) {
			try {
				log.debug("FeedThreadRequest onResponse");
				String feedOrThreadId = request.getThreadId();
				WallItemList wallItems = new WallItemList();

				// collect wall items of this thread
				for (FeedUpdate feedUpdate : response.data.values()) {
					log.debug("feedOrThreadId:%s, feedUpdate.feedOrThreadId:%s, feedUpdate.feedId:%s", feedOrThreadId, feedUpdate.getThreadId(), feedUpdate.getFeedId());

					// Only updates whose thread id matches the requested thread contribute items.
					// Updates for other threads are logged as "skip".
					if (feedOrThreadId.equals(feedUpdate.getThreadId())) {
						wallItems.addAll(feedUpdate.add.values());
					}

					for (WallItem wallItem : feedUpdate.add.values()) {
						log.debug("\twallItem.id:%s, wallItem.parentId:%s | %s", wallItem.getId(), wallItem.getParentId(), feedOrThreadId.equals(feedUpdate.getThreadId()) ? "pass" : "skip");
					}
				}

				// find the wall item user clicked on
				WallItem wallItem = feedRepository.findWallItemById(wallItems, wallItemId);

				log.debug("wallItem.id:%s, wallItem.parentId:%s", wallItem.getId(), wallItem.getParentId());

				// check whether wall item is first, or not
				WallItem firstWallItem = feedRepository.findTopLevelWallItem(wallItems, wallItem, isFirstItem);

				log.debug("firstWallItem.id:%s, firstWallItem.parentId:%s", firstWallItem.getId(), firstWallItem.getParentId());
				// Set when the children feed reports items above (totalUp > 0). In that case the
				// adapter shows a "load previous" row.
				boolean selectChild = false;
				// check feed_id for parent and children
				for (FeedUpdate feedUpdate : response.data.values()) {
					Collection<WallItem> items = feedUpdate.add.values();
					// Same thread filter as the collecting loop, so parent and children ids come
					// only from this thread's updates.
					if (!feedOrThreadId.equals(feedUpdate.getThreadId())) {
						continue;
					}

					for (WallItem item : items) {
						// Both ids are filled at most once. The null checks keep the first match.
						// Example: top item id "A" found in update F1 gives feedParentId F1, and
						// an item whose parentId is "A" in update F2 gives feedChildrenId F2.
						if (feedParentId == null && firstWallItem.getId().equals(item.getId())) {
							feedParentId = feedUpdate.getFeedId();
							log.debug("feedParentId (%s) found: in wallItem.id:%s", feedUpdate.getFeedId(), item.getId());
						} else if (feedChildrenId == null && firstWallItem.getId().equals(item.getParentId())) {
							feedChildrenId = feedUpdate.getFeedId();

							if (feedUpdate.totalUp != null && feedUpdate.totalUp > 0) {
								selectChild = true;
							}
							log.debug("feedChildrenId (%s) found: in wallItem.id:%s", feedUpdate.getFeedId(), item.getId());
						}

						// we have both, no need to check others
						if (feedParentId != null && feedChildrenId != null) {
							// Leaves only the inner loop. Later updates are still visited, but the
							// null checks stop them from overwriting either id.
							break;
						}
					}
				}

				// The thread key is registered before items are added under it. Both happen on
				// this thread, before the adapter is reloaded on the UI thread.
				feedRepository.registerFeed(feedOrThreadId);
				feedRepository.addWallItems(feedOrThreadId, wallItems);
				// A final copy is needed because the anonymous Runnable can only capture final
				// locals.
				final boolean restoreSelection = selectChild;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setSelectionMode(restoreSelection);
						invalidateAdapter();
						// scroll to the item after the feed item
						int index = adapter.indexOfFeedItem();
						// indexOfFeedItem returns -1 when the adapter has no such row. Otherwise
						// the list jumps to the row just after it.
						if (index != -1) {
							listView.setSelection(index + 1);
						}
					}
				});

				// enable refreshing if the children feed is known
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						updateRefreshEnabled();
					}
				});

				// In thread mode, once the children feed is known, the newer replies after the
				// clicked item are fetched straight away.
				if (feedId == null && feedChildrenId != null) {
					requestScrollDown();
				}

			} catch (Exception e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						errorViewLarge.setError(true);
					}
				});
			}
		}

		private void handleThreadTimeout(RequestId requestId, FeedThreadRequest request) {
			log.debug("FeedThreadRequest onTimeout");

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					errorViewLarge.setError(true);
				}
			});
		}
	};
	/**
	 * Listens to main feed (requests - in-feed scrolling).
	 */
	private FeedHandler feedResponseListener = new FeedHandler() {

		@Override
		public void onResponse(RequestId requestId, FeedRequest request, FeedResponse response) {
			handleFeedResponse(requestId, request, response);
		}

		@Override
		public void onTimeout(RequestId requestId, FeedRequest request) {
			handleFeedTimeout(requestId, request);
		}

		@Override
		public void onError(RequestId requestId, FeedRequest request) {
			handleFeedError(requestId, request);
		}

		private void handleFeedError(RequestId requestId, FeedRequest request) {
			log.debug("FeedRequest onError");
		}

		// Handles scroll_up, scroll_down and create responses. For each requested feed it looks up
		// the matching update, switches load-previous mode from totalUp, and gathers the added
		// items. It then stores everything under feedOrThreadId and reloads the adapter once. Any
		// exception shows the large error view.
		private void handleFeedResponse(RequestId requestId, FeedRequest request, FeedResponse response) {
			try {
				log.debug("FeedRequest onResponse");

				boolean notifyAdapterRequired = false;
				boolean requestCreate = false;
				WallItemList wallItems = new WallItemList();
				// collect wall items to add
				for (Feed reqFeed : request.feeds.values()) {
					String feedId = reqFeed.feedId;
					if (response.isError()) {
					}

					if (response.data != null) {
						FeedUpdate feedUpdate = response.data.get(feedId);
						log.debug("\treqFeed.feedId%s, reqFeed.action:%s", reqFeed.feedId, reqFeed.action);

						// Only the three known actions are processed. Any other action is logged
						// as a warning and its update is ignored.
						if (!StringFormatter.contains(reqFeed.action, new String[] { "scroll_down", "create", "scroll_up" })) {
							log.warn("Unknown feed action %s", reqFeed.action);
							continue;
						}

						if (reqFeed.action.equals("create")) {
							requestCreate = true;
						}

						// A null totalUp leaves the load-previous mode unchanged. A value of 0
						// turns it off, and 3, for example, turns it on.
						if (feedUpdate.totalUp != null) {
							final boolean hasMore = feedUpdate.totalUp > 0;
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									setSelectionMode(hasMore);
								}
							});
						}

						// Set even when the update adds nothing, so every recognised feed in the
						// response triggers one adapter reload.
						notifyAdapterRequired = true;
						wallItems.addAll(feedUpdate.add.values());
					}
				}

				// This uses the fragment's feedId field, because the loop's local feedId is out of
				// scope here.
				if (requestCreate) {
					feedRepository.registerFeed(feedId);
				}

				if (notifyAdapterRequired) {
					feedRepository.addWallItems(feedOrThreadId, wallItems);
					final boolean createdFeed = requestCreate;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							invalidateAdapter();
							// Only after a create does the list jump to the feed item row itself.
							// Scroll responses keep the current position.
							if (createdFeed) {
								int index = adapter.indexOfFeedItem();
								if (index != -1) {
									listView.setSelection(index);
								}
							}
						}
					});
				}
			} catch (Exception e) {
				// The large error view is shown for any failure while merging the response.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						errorViewLarge.setError(true);
					}
				});
			}
		}

		private void handleFeedTimeout(RequestId requestId, FeedRequest request) {
			log.debug("FeedRequest onTimeout");
		}
	};

	/**
	 * Counts running requests and updates the refresh indicators.
	 */
	private RequestListener transactionListener = new RequestListener() {

		// Counts a request only if it matches one of the tracked shapes. Thread requests,
		// scroll_up and create feed the swipe indicator, and scroll_down feeds the list footer
		// indicator. FeedRequests carrying more than one feed match none of these checks, so they
		// are never counted.
		@Override
		public <RequestType extends Request, ResponseType extends Response> void onRequestStarted(Operation<RequestType, ResponseType> operation, RequestType request) {
			log.debug("XXX onTransactionBegin, request %s", request);

			if (request instanceof FeedThreadRequest) {
				if (isFeedThreadRequest(request)) {
					threadRequestCount++;
					updateTransactionRefresh();
				}
			} else if (request instanceof FeedRequest) {
				if (isScrollUpRequest(request)) {
					scrollUpRequestCount++;
					updateTransactionRefresh();
				} else if (isScrollDownRequest(request)) {
					scrollDownRequestCount++;
					updateListRefreshing();
				} else if (isCreateRequest(request)) {
					createRequestCount++;
					updateTransactionRefresh();
				}
			}
		}

		// Mirrors onRequestStarted with the same classification, so each counter returns to its
		// earlier value. Both are called with a request, whether it ended in error or not.
		@Override
		public <RequestType extends Request, ResponseType extends Response> void onRequestEnded(Operation<RequestType, ResponseType> operation, boolean wasError) {
			log.debug("XXX onTransactionEnd, request %s", operation.getRequest());

			RequestType request = operation.getRequest();
			if (request instanceof FeedThreadRequest) {
				if (isFeedThreadRequest(request)) {
					threadRequestCount--;
					updateTransactionRefresh();
				}
			} else {
				// No instanceof check is needed here, because hasSingleFeedAction returns false
				// for anything that is not a FeedRequest.
				if (isScrollUpRequest(request)) {
					scrollUpRequestCount--;
					updateTransactionRefresh();
				} else if (isScrollDownRequest(request)) {
					scrollDownRequestCount--;
					updateListRefreshing();
				} else if (isCreateRequest(request)) {
					createRequestCount--;
					updateTransactionRefresh();
				}
			}
		}
	};

	/**
	 * Shows the list's footer loading state while any scroll_down request is running. The getView
	 * check skips the update if the view is already gone when the runnable runs.
	 */
	final void updateListRefreshing() {
		postRunnable(new Runnable() {

			@Override
			public void run() {
				if (getView() != null) {
					boolean listBusy = scrollDownRequestCount > 0;
					listView.setRefreshing(listBusy);
				}
			}
		}, false);
	}

	/**
	 * Reloads adapter and updates the label.
	 */
	final void invalidateAdapter() {
		if (adapter != null) {
			log.debug("invalidateAdapter");
			adapter.reload();
			updateSelection();
		}
	}

	/**
	 * Sets the title from the label of the adapter's first item. When there is no item, or
	 * getLabelRes gives -1, the title is cleared.
	 */
	private void updateSelection() {
		WallItem item = adapter.getFirstItem();
		int status;
		if (item == null) {
			status = -1;
		} else {
			status = WallItemUtils.getLabelRes(item);
		}
		if (status == -1) {
			setTitle(null);
		} else {
			setTitleResource(status);
		}
	}

	/**
	 * Order matters: the checked ids are cleared, the adapter is rebuilt, and then onRefreshAll
	 * hides the multi-action menu because nothing is checked.
	 */
	final void reloadFeed() {
		feedRepository.clearSelection(feedOrThreadId);
		invalidateAdapter();
		onRefreshAll();
	}

	private void updateActionButtons() {
		bindStatusButton(statusButton);
		bindLabelButton(labelButton);
		bindAssignButton(assignButton);
		bindDeleteButton(deleteButton);
	}

	/**
	 * The receiver's offline flag is set true right after registering and false after
	 * unregistering. The check therefore keeps a repeated onResume from registering the receiver
	 * twice.
	 */
	private void registerConnectivityReceiver() {
		if (connectivityReceiver == null) {
			connectivityReceiver = new ConnectivityReceiver(this);
		}

		// register receiver
		if (!connectivityReceiver.offline) {
			getActivity().registerReceiver(connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
			connectivityReceiver.offline = true;
		}
	}

	/**
	 * This pairs with registerConnectivityReceiver. An unregistered or never-created receiver is
	 * left alone, so onPause can be called before any registration.
	 */
	private void unregisterConnectivityReceiver() {
		// unregister receiver (if registered)
		if (connectivityReceiver != null && connectivityReceiver.offline) {
			getActivity().unregisterReceiver(connectivityReceiver);
			connectivityReceiver.offline = false;
		}
	}

	/**
	 * Leaves multi-select: it clears the checks, collapses the adapter, redraws, and hides the
	 * multi-action menu through onRefreshAll.
	 */
	private void clearSelectionMode() {
		feedRepository.clearSelection(feedOrThreadId);
		adapter.setExpanded(false);
		adapter.notifyDataSetChanged();
		onRefreshAll();
	}

	/**
	 * The saved state is not read. The type comes from the repository entry for feedId, and it can
	 * be null, which makes onCreate leave the screen.
	 */
	private FeedType resolveFeedType(Bundle savedInstanceState) {
		return feedRepository.getFeedType(feedId);
	}

	/**
	 * Visibility follows whether ASSIGN is allowed for the currently checked ids. The click reads
	 * the checked ids again at click time, so it sees later changes.
	 */
	private void bindAssignButton(View assignButton) {
		if (!feedRepository.isActionAvailable(feedOrThreadId, feedRepository.getCheckedIds(feedOrThreadId), ActionType.ASSIGN)) {
			assignButton.setVisibility(View.GONE);
		} else {
			assignButton.setVisibility(View.VISIBLE);

			assignButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AssignmentFragment fragment = AssignmentFragment.newInstance(feedOrThreadId, feedRepository.getCheckedIds(feedOrThreadId));

					presenter.showFragment(fragment);
				}
			});
		}
	}

	/**
	 * The request is submitted with no callback, and the feed is reloaded straight away without
	 * waiting for the server's answer.
	 */
	private void resolveStatus(Status status) {
		RequestSender sender = new RequestSender(presenter);
		ContentResolveStatusRequest request = new ContentResolveStatusRequest(feedRepository.getCheckedIds(feedOrThreadId), status);

		sender.submit(presenter.getCommService().getContentResolveStatusChannel(), request, null);
		reloadFeed();
	}

	/**
	 * Keeps the field and the adapter in step. The field is what survives a recreation.
	 */
	private void setSelectionMode(boolean hasPrevious) {
		prevItemAvailable = hasPrevious;
		adapter.setLoadPreviousMode(hasPrevious);
	}

	/**
	 * The delete request ignores every outcome, and the feed is reloaded as soon as the request
	 * has been submitted.
	 */
	private void bindDeleteButton(View deleteButton) {
		if (!feedRepository.isActionAvailable(feedOrThreadId, feedRepository.getCheckedIds(feedOrThreadId), ActionType.CONTENT_DELETE)) {
			deleteButton.setVisibility(View.GONE);
		} else {
			deleteButton.setVisibility(View.VISIBLE);

			deleteButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					RequestSender sender = new RequestSender(presenter);
					ContentRequest request = new ContentRequest(feedRepository.getCheckedIds(feedOrThreadId));

					sender.submit(presenter.getCommService().getContentChannel(), request, new ResponseCallback<ContentRequest, ContentResponse>() {

						@Override
						public void onError(RequestId requestId, ContentRequest request) {
							// nothing
						}

						@Override
						public void onResponse(RequestId requestId, ContentRequest request, ContentResponse response) {
							// nothing
						}

						@Override
						public void onTimeout(RequestId requestId, ContentRequest request) {
							// nothing
						}
					});
					reloadFeed();
				}
			});
		}
	}

	/**
	 * Shows {@link ErrorView} if <code>active</code> is true, hides it
	 * otherwise.
	 */
	void setOffline(final boolean active) {
		// May be called from any thread, so the whole change is posted to the UI thread. Going
		// offline also stops the swipe spinner.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (active) {
					if (errorView != null) {
						errorView.show();
					}
					if (refreshLayout != null) {
						refreshLayout.setRefreshing(false);
					}
				} else {
					if (errorView != null) {
						errorView.hide();
					}
				}
			}
		});
	}

	/**
	 * The checked ids are copied into an array here, because LabelFragment.newInstance takes them
	 * in that form.
	 */
	private void bindLabelButton(View labelButton) {
		if (!feedRepository.isActionAvailable(feedOrThreadId, feedRepository.getCheckedIds(feedOrThreadId), ActionType.CONTENT_LABEL)) {
			labelButton.setVisibility(View.GONE);
		} else {
			labelButton.setVisibility(View.VISIBLE);

			labelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					List<String> ids = feedRepository.getCheckedIds(feedOrThreadId);
					LabelFragment fragment = LabelFragment.newInstance(feedOrThreadId, ids.toArray(new String[ids.size()]));
					presenter.showFragment(fragment);
				}
			});
		}
	}

	/**
	 * A click opens a context menu built from R.menu.wallitem_status. Each menu item gets the same
	 * listener, which maps the three known ids to a status and returns true for any item.
	 */
	private void bindStatusButton(View statusButton) {
		if (!feedRepository.isActionAvailable(feedOrThreadId, feedRepository.getCheckedIds(feedOrThreadId), ActionType.RESOLVE_STATUS)) {
			statusButton.setVisibility(View.GONE);
		} else {
			statusButton.setVisibility(View.VISIBLE);
			statusButton.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

				@Override
				public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
					getActivity().getMenuInflater().inflate(R.menu.wallitem_status, menu);
					MenuItem.OnMenuItemClickListener listener = new MenuItem.OnMenuItemClickListener() {

						@Override
						public boolean onMenuItemClick(MenuItem item) {

							switch (item.getItemId()) {
							case R.id.action_status_done:
								resolveStatus(Status.done);
								break;
							case R.id.action_status_in_process:
								resolveStatus(Status.in_process);
								break;
							case R.id.action_status_not_to_be_done:
								resolveStatus(Status.not_to_be_done);
								break;
							}

							return true;
						}
					};
					int count = menu.size();
					for (int i = 0; i < count; i++) {
						menu.getItem(i).setOnMenuItemClickListener(listener);
					}
				}
			});
			statusButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					v.showContextMenu();
				}
			});
		}
	}

	private static boolean isFeedThreadRequest(Request request) {
		return request instanceof FeedThreadRequest;
	}

	private static boolean isScrollUpRequest(Request request) {
		return hasSingleFeedAction(request, "scroll_up");
	}

	private static boolean isScrollDownRequest(Request request) {
		return hasSingleFeedAction(request, "scroll_down");
	}

	private static boolean isCreateRequest(Request request) {
		return hasSingleFeedAction(request, "create");
	}

	/**
	 * True only for a FeedRequest whose feeds map has exactly one entry with the given action.
	 * Example: one feed with action "scroll_up" matches "scroll_up". Two feeds, or a null map,
	 * match nothing.
	 */
	private static boolean hasSingleFeedAction(Request request, String action) {
		if (request instanceof FeedRequest) {
			Map<String, FeedRequest.Feed> feeds = ((FeedRequest) request).feeds;
			if (feeds != null && feeds.size() == 1) {
				Map.Entry<String, Feed> entry = feeds.entrySet().iterator().next();
				return action.equals(entry.getValue().action);
			}
		}
		return false;
	}

	/**
	 * Updates enabled state of {@link SwipeRefreshLayout} and
	 * {@link EndlessListView}. Both are enabled only when the id of the
	 * children feed is known.
	 */
	final void updateRefreshEnabled() {
		// Until the children feed id is known, neither pull-to-refresh (scroll_up) nor end-of-list
		// loading (scroll_down) has a feed to ask.
		if (feedChildrenId == null) {
			listView.setRefreshEnabled(false);
			refreshLayout.setEnabled(false);
		} else {
			listView.setRefreshEnabled(true);
			refreshLayout.setEnabled(true);
		}
	}

	/**
	 * Passes the ids of the children and parent feeds to the repository.
	 */
	private void saveFeedState() {
		// Runs only once the children feed is known. It hands the children and parent ids to the
		// repository together with the comm service and presenter.
		if (feedChildrenId != null) {
			feedRepository.removeFeedsOnServer(feedOrThreadId, feedChildrenId, feedParentId, getCommService(), getPresenter());
		}
	}

	private String getFeedIdArgument() {
		return getArguments().getString("wall_item_feed_id", null);
	}

	private String getWallItemIdArgument() {
		return getArguments().getString("wall_item_id", null);
	}

	private FeedType getFeedTypeArgument() {
		// The argument is parsed with FeedType.valueOf, so it must hold an exact constant name.
		return FeedType.valueOf(getArguments().getString("real_feed_type", null));
	}

	private boolean isFirstItemArgument() {
		return getArguments().getBoolean("wall_item_id_is_first_item");
	}

	/**
	 * Sends a create request for the feed with <code>feedId</code> and
	 * <code>feedType</code>.
	 */
	final void requestFeedCreate() {
		// Asks for one item of the feed with the repository's filter data, using the silent
		// options.
		log.debug(StringFormatter.format("Triggered create feed in detail feedId: %s, feedType: %s", feedId, feedType));

		FeedRequest request = new FeedRequest(feedId, feedType, "create", 1l, feedRepository.getFilterData(feedId), null);
		transactionManager.submit(getCommService().getFeedChannel(), request, feedResponseListener, RequestSender.SILENT_OPTIONS);
	}

	/**
	 * Sends a thread request for <code>feedOrThreadId</code> and
	 * <code>wallItemId</code>.
	 */
	private void requestThreadCreate() {
		// obtain id of feed starting from provided wallItem onward
		log.debug("createThread, size:%d, feedOrThreadId:%s, wallItemId:%s", 1L, feedOrThreadId, wallItemId);
		// Asks for the thread of wallItemId under the thread key, with size 1 and the silent
		// options. The result arrives in threadResponseListener.
		FeedThreadRequest request = new FeedThreadRequest(1L, feedOrThreadId, wallItemId);
		transactionManager.submit(getCommService().getFeedThreadChannel(), request, threadResponseListener, RequestSender.SILENT_OPTIONS);
	}

	/**
	 * Requests scroll_down items of the children feed. Will do nothing if
	 * request is already in flight
	 */
	final void requestScrollDown() {
		// Returns early while requestInFlight is true. Otherwise it asks the children feed for 4
		// items after wallItemId.
		if (requestInFlight) {
			return;
		}

		log.debug("scrollDown, size:%d, feedChildrenId:%s, wallItemId:%s", 4L, feedChildrenId, wallItemId);

		FeedRequest request = new FeedRequest(feedChildrenId, null, "scroll_down", 4L, null, wallItemId);
		transactionManager.submit(getCommService().getFeedChannel(), request, feedResponseListener);
	}

	/**
	 * Requests scroll_up items of the children feed. Will do nothing if
	 * request is already in flight
	 */
	final void requestScrollUp() {
		if (requestInFlight) {
			return;
		}

		log.debug("scrollUp, size:%d, feedChildrenId:%s, wallItemId:%s", 4L, feedChildrenId, wallItemId);

		// Same as requestScrollDown but with action "scroll_up". It is counted as a
		// swipe-indicator request, not a list-footer one.
		FeedRequest request = new FeedRequest(feedChildrenId, null, "scroll_up", 4L, null, wallItemId);
		transactionManager.submit(getCommService().getFeedChannel(), request, feedResponseListener);
	}

	/**
	 * Reloads adapter on UI thread.
	 */
	final void notifyAdapterChanged() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adapter.reload();
			}
		});
	}

	/**
	 * Closes through the navigator on UI thread.
	 */
	final void handleEmptyFeed() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getPresenter().goBack();
			}
		});
	}

	/**
	 * Updates
	 * {@link SwipeRefreshLayout#setRefreshing(boolean) refreshing state}.
	 * Progress is shown when one of these conditions is met: 1.
	 * <code>threadRequestCount > 0</code> 2.
	 * <code>scrollUpRequestCount > 0</code> 3.
	 * <code>createRequestCount > 0</code>
	 */
	final void updateTransactionRefresh() {
		// Shows the swipe spinner while any thread, scroll_up or create request is running. The
		// check is skipped when the view no longer exists.
		postRunnable(new Runnable() {

			@Override
			public void run() {
				if (getView() != null) {
					boolean active = threadRequestCount > 0 || scrollUpRequestCount > 0 || createRequestCount > 0;
					refreshLayout.setRefreshing(active);
				}
			}
		}, false);
	}

	/**
	 * Sends a request only when the repository holds no items under the relevant key. Cached items
	 * of an earlier visit are then reused as they are.
	 */
	public void loadInitialItems() {
		if (feedId == null) {
			boolean hasActiveThread = feedRepository.hasWallItems(feedOrThreadId);
			log.debug("wallItemId:%s, isFirstItem:%b, feedOrThreadId:%s, hasActiveThread:%b", wallItemId, isFirstItem, feedOrThreadId, hasActiveThread);

			if (!hasActiveThread) {
				requestThreadCreate();
			}
		} else {
			// Load initial items from presented feed.
			if (!feedRepository.hasWallItems(feedId)) {
				requestFeedCreate();
			}
		}

	}

	@Override
	public void showError(WallItem wallItem) {
		// Opens the item as a new detail screen. It is treated as a first item when it has no
		// parent, and the real feed type is passed along.
		Navigation.openFeedItem(getActivity(), presenter, wallItem.getId(), wallItem.getParentId() == null, realFeedType);
	}

	@Override
	public void openSystemBrowser(WallItem wallItem, SocialNetworkType type) {
		// Does nothing when the item has no publisher pages.
		if (wallItem.getPublisherPagesCount() > 0) {
			Navigation.openPublisherPages(wallItem, type, presenter);
		}
	}

	@Override
	public void onItemClick(AddItemsView view, View clickedView) {
		// The add-items button triggers an adapter refresh.
		adapter.refresh();
	}

	@Override
	public void onRefreshAll() {
		updateActionButtons();
		// The multi-action bar is visible only while at least one item is checked. The buttons are
		// rebound first, so their visibility matches the same checked set.
		if (feedRepository.getCheckedIds(feedOrThreadId).size() < 1) {
			multiActionMenu.setVisibility(View.GONE);
		} else {
			multiActionMenu.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void toggleLike(WallItem wallItem) {
		LikeFragment frag = LikeFragment.newInstance(wallItem.getId());
		presenter.showFragment(frag);
	}

	@Override
	public void openAssign(String feedId) {
		List<String> ids = new ArrayList<String>();
		ids.add(feedId);

		AssignmentFragment fragment = AssignmentFragment.newInstance(feedOrThreadId, ids);

		presenter.showFragment(fragment);
	}

	@Override
	public void openLabel(WallItem item) {
		LabelFragment fragment = LabelFragment.newInstance(feedOrThreadId, item.getId());
		presenter.showFragment(fragment);
	}

	@Override
	public void openInternalComments(String feedId) {
		InternalCommentsFragment fragment = InternalCommentsFragment.newInstance(feedOrThreadId, feedId);
		presenter.showFragment(fragment);
	}

	@Override
	public boolean onBackPressed() {
		// Returns false when the fragment is not visible to the user, so the back press goes
		// elsewhere. Otherwise, if multi-select is active, the first back press only leaves it.
		if (!getUserVisibleHint()) {
			return false;
		} else {
			LogCategory.actions.debug("FeedFragment - back pressed");
			if (adapter.getExpanded()) {
				clearSelectionMode();
				return true;
			} else {
				return super.onBackPressed();
			}
		}
	}

	@Override
	public void onClick(WallItem feedItem) {
		// toggle checked state in selection mode, the item menu otherwise
		WallItemUserData data = feedRepository.getUserData(feedOrThreadId, feedItem.id);
		// In multi-select a click toggles the item's check and refreshes the action bar. Otherwise
		// it toggles that item's inline menu.
		if (adapter.getExpanded()) {
			data.setChecked(!data.isChecked());
			adapter.notifyDataSetChanged();
			onRefreshAll();
		} else {
			// The old value is read before the selection is cleared, so the toggle starts from the
			// item's state before clearing.
			boolean showMenu = data.isShowMenu();
			feedRepository.clearSelection(feedOrThreadId);
			data.setShowMenu(!showMenu);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void showWallitemInDetailFragment(WallItem feedItem) {
	}

	@Override
	public void onLongClick(WallItem feedItem) {
		// A long click in multi-select leaves it. Otherwise it starts multi-select with only this
		// item checked.
		if (adapter.getExpanded()) {
			clearSelectionMode();
		} else {
			feedRepository.clearSelection(feedOrThreadId);

			WallItemUserData data = feedRepository.getUserData(feedOrThreadId, feedItem.id);
			data.setChecked(true);
			adapter.setExpanded(true);
			adapter.notifyDataSetChanged();
			onRefreshAll();
		}

	}

	@Override
	public void edit(WallItem feedItem) {
		Navigation.openWallItemDetail(feedItem, getApp().getBulkStore().getValue(), getPresenter());
	}

	@Override
	public void reply(WallItem feedItem) {
		Navigation.openWallItemDetail(feedItem, getApp().getBulkStore().getValue(), getPresenter());
	}
	
	@Override
	public void retweet(WallItem feedItem) {
		presenter.showFragment(RetweetFragment.newInstance(feedItem.getId()));
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, WallItem feedItem) {
		WallItemContextMenu.create(getActivity(), presenter, menu, feedItem);
	}

	@Override
	public void onLoadPrevious() {
		// The adapter's load-previous row asks for older items through a scroll_up request.
		requestScrollUp();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// Registered here and unregistered only in onDestroy, so events reach the handler while
		// the fragment is paused too.
		bus.register(scrollListener);

		// Sender and repository must exist before loadInitialItems runs at the end of this method.
		transactionManager = new RequestSender(presenter, transactionListener);
		feedRepository = FeedCacheHolder.INSTANCE.getFeedManager();

		wallItemId = getWallItemIdArgument();
		// A missing wall_item_id argument makes the fragment fail at once.
		if (wallItemId == null) {
			throw new IllegalArgumentException("wallItemId not set in arguments");
		}

		realFeedType = getFeedTypeArgument();

		if (realFeedType == null) {
			throw new IllegalArgumentException("Real feed type not set in arguments");
		}

		feedId = getFeedIdArgument();
		// Feed mode: the feed id doubles as the repository key, and the item counts as first. If
		// the repository knows no type for the feed, the screen is closed and loading is skipped.
		if (feedId != null) {
			isFirstItem = true;
			feedOrThreadId = feedId;

			feedType = resolveFeedType(savedInstanceState);

			if (feedType == null) {
				getPresenter().goBack();
				return;
			}
		} else {
			isFirstItem = isFirstItemArgument();
			// Thread mode: the key comes from the clicked item's id, so reopening the same item
			// reuses the cached thread.
			feedOrThreadId = FeedKeys.threadFeedKey(wallItemId);
		}

		// Restored before the view exists. onViewCreated later passes this value to the new
		// adapter.
		if (savedInstanceState != null && savedInstanceState.containsKey("prev_item_avail")) {
			prevItemAvailable = savedInstanceState.getBoolean("prev_item_avail");
		}
		loadInitialItems();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		if (menu != null) {
			// Removes any items other fragments put in the options menu while this one is shown.
			menu.clear();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_threads, container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Failures while unregistering are swallowed, so the feed state is still saved below.
		try {
			bus.unregister(scrollListener);
		} catch (Exception e) {
			// ignored
		}

		// A null key means onCreate failed before one was chosen, so there is nothing to save.
		if (feedOrThreadId != null) {
			saveFeedState();
		}
	}

	@Override
	public void onPause() {
		// Unregistered before super.onPause, while the activity is still fully available.
		unregisterConnectivityReceiver();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		registerConnectivityReceiver();
		// Rebinds the action buttons and the menu visibility to whatever is checked after
		// returning to the screen.
		onRefreshAll();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only in feed mode, where feedType is set, are the type and load-previous flag written.
		if (feedType != null) {
			outState.putString("feed_type", feedType.name());
			outState.putBoolean("prev_item_avail", prevItemAvailable);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		listView = (EndlessListView) view.findViewById(R.id.list_view);
		multiActionMenu = view.findViewById(R.id.feed_multi_menu);
		errorView = (ErrorView) view.findViewById(R.id.errorView);
		errorView.configure(R.string.error_no_connection, R.string.retry, null);

		errorViewLarge = (ErrorViewLarge) view.findViewById(R.id.error_view_large);
		errorViewLarge.setMonitorNetwork(false);

		assignButton = view.findViewById(R.id.multiaction_assign);
		labelButton = view.findViewById(R.id.multiaction_label);
		deleteButton = view.findViewById(R.id.multiaction_delete);

		statusButton = view.findViewById(R.id.multiaction_status);

		// The buttons are bound before any refresh, so their visibility is correct from the first
		// layout.
		updateActionButtons();

		refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.lay_swipe_refresh);
		refreshLayout.setColorSchemeResources(R.color.blue_1, R.color.fb_blue, R.color.gplus_red, R.color.twitter_blue);

		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Pull-to-refresh loads older replies, but only in thread mode and once the
				// children feed is known.
				if (feedId == null && feedChildrenId != null) {
					requestScrollUp();
				}
			}
		});

		// The adapter is built from the ids fixed in onCreate. The flag this.feedId != null tells
		// it which mode the fragment is in.
		adapter = new WallItemMergeAdapter(getActivity(), presenter, this.feedOrThreadId, this.wallItemId,
				this.isFirstItem, this.feedId != null, this, R.string.load_previous_comments, this, this.realFeedType);
		adapter.setLoadPreviousMode(prevItemAvailable);

		listView.setAdapter(adapter);
		listView.setLoadingView(R.layout.list_footer_loading);
		listView.setOnRefreshListener(new CompletionCallback() {

			@Override
			public void onComplete() {
				// Reaching the list's end loads newer replies, with the same thread-mode condition
				// as pull-to-refresh.
				if (feedId == null && feedChildrenId != null) {
					requestScrollDown();
				}
			}
		});

		addItemsView = (AddItemsView) view.findViewById(R.id.add_items_view);
		addItemsView.setOnAddItemsButtonClickListener(this);

		// Syncs title, refresh enabling and both progress indicators with state that may have
		// changed before the view existed, such as requests already started in onCreate.
		updateSelection();
		updateRefreshEnabled();
		updateTransactionRefresh();
		updateListRefreshing();

		errorViewLarge.setAdapter(adapter);
	}
}
