/*
 * Shows every label of the bulk data and lets the user put labels on, or take them off, one or
 * more content items of a feed. onCreate reads the arguments and the saved recent labels.
 * onViewCreated finds the views, and onActivityCreated then puts a recent section above an
 * alphabetical section in one list and fills both through refreshLabels. refreshLabels counts how
 * many of the selected items carry each label, marks each label used, half_used or not_used, and
 * rebuilds the full, filtered and recent lists. A tap or a typed name sends a LabelRequest and
 * shows a progress view until the request's callback hides it. Bus events reach LabelBusSubscriber
 * only between onResume and onPause, and it calls refreshLabels again.
 */
package com.ixvifen.builder;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.commonsware.cwac.merge.MergeAdapter;
import com.ixvifen.builder.comm.LabelHandler;
import com.ixvifen.builder.comm.RequestId;
import com.ixvifen.builder.comm.msg.LabelRequest;
import com.ixvifen.builder.comm.msg.LabelResponse;
import com.ixvifen.builder.comm.msg.Request;
import com.ixvifen.builder.comm.msg.Response;
import com.ixvifen.builder.common.FileCache;
import com.ixvifen.builder.common.LinkUtils;
import com.ixvifen.builder.common.RequestSender;
import com.ixvifen.builder.common.StringFormatter;
import com.ixvifen.builder.feed.FeedManager;
import com.ixvifen.builder.feed.Section;
import com.ixvifen.builder.model.Item;
import com.ixvifen.builder.model.bulk.BulkData;
import com.ixvifen.builder.model.bulk.Label;
import com.ixvifen.builder.view.LabelHeaderAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LabelFragment extends BaseFragment implements View.OnKeyListener, AdapterView.OnItemClickListener, SearchView.OnQueryTextListener, TextView.OnEditorActionListener {

	private static final String ARG_CONTENT_IDS = "content_ids";
	private static final String ARG_FEED_ID = "feed_id";

	/**
	 * Backs the alphabetical adapter and holds the subset of allLabels that matches the current
	 * query; both lists share the same Item objects.
	 */
	private List<Item<Label>> filteredLabels = new ArrayList<Item<Label>>();
	private List<Item<Label>> allLabels = new ArrayList<Item<Label>>();
	/**
	 * Backs the recent adapter and is limited to three entries by addRecentItem, newest first.
	 */
	private List<Item<Label>> recentLabels = new ArrayList<Item<Label>>();
	private FileCache<List<String>> recentLabelsCache;

	private LabelHandler responseCallback;

	/**
	 * Maps each submitted request id to the name of the label it changes; sendLabelRequest adds an
	 * entry for each request.
	 */
	private Map<RequestId, String> pendingRequests = new HashMap<RequestId, String>();
	private RequestSender requestSender;

	private LabelBusSubscriber busSubscriber = new LabelBusSubscriber(this);
	private LabelHeaderAdapter alphabeticalAdapter;
	LabelHeaderAdapter recentAdapter;
	MergeAdapter sectionAdapter;

	private View progressView;
	private ListView listView;
	private View headerView;

	SearchView searchView;
	TextView newLabelEditText;

	private String feedId;
	String[] contentIds;
	private FeedManager dataStore;
	private String query = "";

	/**
	 * Filled by loadLabelUsage: usedLabelIds holds labels found on every selected content item,
	 * halfUsedLabelIds those found on some but not all of them.
	 */
	private List<String> usedLabelIds = new ArrayList<String>();
	private List<String> halfUsedLabelIds = new ArrayList<String>();

	/**
	 * Delays refreshRunnable so that a burst of search-focus changes leads to one update of the
	 * visible sections.
	 */
	Handler handler = new Handler();
	Runnable refreshRunnable;

	public static LabelFragment newInstance(String feedId, String contentId) {
		return newInstance(feedId, new String[] {contentId});
	}
	
	/**
	 * Both arguments are required: onCreate throws IllegalArgumentException when either is missing
	 * from the bundle.
	 */
	public static LabelFragment newInstance(String feedId, String[] contentIds) {
		LabelFragment fragment = new LabelFragment();

		Bundle bundle = new Bundle();
		bundle.putStringArray(ARG_CONTENT_IDS, contentIds);
		bundle.putString(ARG_FEED_ID, feedId);

		fragment.setArguments(bundle);

		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		sectionAdapter = new MergeAdapter();

		alphabeticalAdapter = new LabelHeaderAdapter(getActivity(), R.layout.listitem_label, filteredLabels, R.string.alphabetical);
		alphabeticalAdapter.setNotifyOnChange(true);
		recentAdapter = new LabelHeaderAdapter(getActivity(), R.layout.listitem_label, recentLabels, R.string.recent);
		recentAdapter.setNotifyOnChange(true);

		// The recent adapter is added first so its section sits above the alphabetical one. The
		// header is added as not selectable and before setAdapter.
		sectionAdapter.addAdapter(recentAdapter);
		sectionAdapter.addAdapter(alphabeticalAdapter);
		listView.addHeaderView(headerView, null, false);
		listView.setAdapter(sectionAdapter);
		listView.setOnItemClickListener(this);

		// The lists are empty until this first refreshLabels call fills them.
		refreshLabels();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() == null || !getArguments().containsKey(ARG_CONTENT_IDS) || !getArguments().containsKey(ARG_FEED_ID)) {
			throw new IllegalArgumentException("LabelFragment - invalid arguments!");
		}

		contentIds = getArguments().getStringArray(ARG_CONTENT_IDS);
		feedId = getArguments().getString(ARG_FEED_ID);
		// Runs before dataStore and the callback are set up; it needs only the bulk data cache and
		// the file cache.
		loadRecentLabels();
		setHasOptionsMenu(true);

		dataStore = Section.FeedCacheHolder.getInstance();
		// Error, response and timeout all end in onLabelUpdated on the UI thread, with a null
		// response for error and timeout. The callback can run on another thread, so it does not
		// touch views directly.
		responseCallback = new LabelHandler() {

			@Override
			public void onError(final RequestId requestId, Request request) {
				final LabelRequest labelRequest = (LabelRequest) request;
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						onLabelUpdated(requestId, labelRequest, null);
					}
				});
			}

			@Override
			public void onResponse(final RequestId requestId, Request request, Response response) {
				final LabelRequest labelRequest = (LabelRequest) request;
				final LabelResponse labelResponse = (LabelResponse) response;
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						onLabelUpdated(requestId, labelRequest, labelResponse);
					}
				});
			}

			@Override
			public void onTimeout(final RequestId requestId, Request request) {
				final LabelRequest labelRequest = (LabelRequest) request;
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						onLabelUpdated(requestId, labelRequest, null);
					}
				});
			}
		};
	}
	

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		if (menu != null) {
			// Clearing first leaves only this fragment's own menu items in the options menu.
			menu.clear();
		}
		inflater.inflate(R.menu.label, menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_labels, null);
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();

		try {
			// Any exception from unregistering is ignored so onPause still completes.
			bus.unregister(busSubscriber);
		} catch (Exception e) {
			// exception with bus
		}
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		if (view.equals(newLabelEditText)) {
			// Only the send action with non-empty text creates or adds a label. The field is then
			// cleared and loses focus, and true is returned for every action.
			if (actionId == EditorInfo.IME_ACTION_SEND && !newLabelEditText.getText().toString().isEmpty()) {
				createOrAddLabel(newLabelEditText.getText().toString());
				newLabelEditText.setText("");
				hideKeyboard();
				newLabelEditText.clearFocus();
			}
		}
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Item<Label> item = null;
		int number = sectionAdapter.getSectionForPosition(1);
		if (position >= sectionAdapter.getPositionForSection(3)) {
			// getItemAtPosition on the ListView allows for the header row, whereas the merge
			// adapter's own positions do not include it.
			item = (Item<Label>) listView.getItemAtPosition(position);
		} else {
			if (position < number) {
				return;
			}
			item = (Item<Label>) listView.getItemAtPosition(position);
		}
		onItemToggle(item);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only the search key gets special handling, but true is returned for every key, which
		// marks each key event as consumed.
		switch (keyCode) {
			case KeyEvent.KEYCODE_SEARCH:
				hideKeyboard();
				break;
			
			default:
				break;
		}
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_edit_label:
				showFragment(EditLabelsFragment.newInstance());
				return true;
	
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// The query is kept so that refreshLabels applies the same filter after it rebuilds
		// allLabels.
		query = newText;
		filterLabels(query);
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		hideKeyboard();
		// Returning false leaves the SearchView's default submit handling in place after the
		// keyboard is hidden.
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Paired with the unregister in onPause, so bus events reach busSubscriber only while the
		// fragment is resumed.
		bus.register(busSubscriber);

		getMainActivity().showMessage(R.string.labels_title);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		progressView = view.findViewById(R.id.progress_screen);

		listView = (ListView) view.findViewById(R.id.listView);

		// Inflated against listView to get list layout parameters but not attached;
		// onActivityCreated adds it as the list header.
		headerView = LayoutInflater.from(view.getContext()).inflate(R.layout.fragment_labels_header, listView, false);
		searchView = (SearchView) headerView.findViewById(R.id.searchView);
		LinkUtils.setupSearchView(searchView, getActivity());
		newLabelEditText = (EditText) headerView.findViewById(R.id.et_add_new_label);

		// while searching, the recent section and the new label field are hidden
		refreshRunnable = new Runnable() {

			@Override
			public void run() {
				// The focus listener can fire before onActivityCreated has created the adapters,
				// so the section switch waits until they exist.
				if (sectionAdapter != null && searchView != null && recentAdapter != null) {
					sectionAdapter.setActive(recentAdapter, !searchView.hasFocus());
				}
				newLabelEditText.setVisibility(searchView.hasFocus() ? View.GONE : View.VISIBLE);
			}
		};
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A touch scroll or fling removes focus from the search field, and through the
				// focus listener this brings back the recent section and the new-label field.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
						|| scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
					searchView.clearFocus();
				}
			}
		});
		searchView.setOnKeyListener(this);
		searchView.setOnQueryTextListener(this);
		searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				// Removing the pending runnable before posting means only the last focus change
				// within 200 ms is applied.
				if (handler != null && refreshRunnable != null) {
					handler.removeCallbacks(refreshRunnable);
					handler.postDelayed(refreshRunnable, 200);
				}
			}
		});

		query = String.valueOf(searchView.getQuery());

		newLabelEditText.setRawInputType(InputType.TYPE_CLASS_TEXT);
		newLabelEditText.setImeOptions(EditorInfo.IME_ACTION_SEND);
		newLabelEditText.setOnEditorActionListener(this);
	}

	private void loadRecentLabels() {
		// Only label ids are stored on file, and each listed label is shown with the placeholder
		// state "without status". Entries follow the iteration order of bulkData.labels, not the
		// saved order, until refreshLabels rebuilds them.
		recentLabelsCache = new FileCache<List<String>>("cache_recent_label_list", new ArrayList<String>());
		recentLabelsCache.loadFromFile();
		BulkData bulkData = getApp().getBulkDataCache().getValue();
		for (Label label : bulkData.labels.values()) {
			if (recentLabelsCache.getValue().contains(label.labelId)) {
				recentLabels.add(new Item<Label>(label, "without status"));
			}
		}
	}

	/**
	 * The request, response and id are not used here; label states change only when refreshLabels
	 * runs again, for example after a bus event.
	 */
	final void onLabelUpdated(RequestId labelRequestId, LabelRequest request, LabelResponse response) {
		progressView.setVisibility(View.GONE);
	}

	private void toggleLabel(Item<Label> item) {
		LabelRequest labelRequest = new LabelRequest(contentIds);
		// Only the "used" state sends a removal for all selected content items; every other state,
		// half_used included, sends an addition.
		if (item.state.equals("used")) {
			labelRequest.setRemoveLabelName(item.data.name);
		} else {
			labelRequest.setAddLabelName(item.data.name);
		}
		sendLabelRequest(item, labelRequest);
	}

	private void addRecentItem(Item<Label> item, int position) {
		if (!recentLabels.contains(item)) {
			// The list is cut to two entries before the insert, so it never exceeds three.
			// Example: recents [A, B, C] plus D at 0 become [A, B], then [D, A, B]. An item
			// already present is left where it is.
			if (recentLabels.size() >= 3) {
				while (recentLabels.size() >= 3) {
					recentLabels.remove(recentLabels.size() - 1);
				}
			}
			if (position >= 0) {
				recentLabels.add(position, item);
			} else {
				recentLabels.add(item);
			}
			saveRecentLabels();
		}
	}

	private void sendLabelRequest(Item<Label> item, LabelRequest labelRequest) {
		// A new RequestSender is made for each request, and the progress view stays visible until
		// the callback reaches onLabelUpdated.
		requestSender = new RequestSender(presenter);
		progressView.setVisibility(View.VISIBLE);
		RequestId labelRequestId = requestSender.submit(getCommService().getLabelChannel(), labelRequest, responseCallback);
		pendingRequests.put(labelRequestId, item.data.name);
	}

	private void saveRecentLabels() {
		List<String> labelIds = new ArrayList<String>();
		for (Item<Label> item : recentLabels) {
			// A label created here has no labelId yet, so it stays in the recent list on screen
			// but is not saved to the file.
			if (item.data.labelId != null) {
				labelIds.add(item.data.labelId);
			}
		}
		recentLabelsCache.setValue(labelIds);
		recentLabelsCache.saveQuietly();
	}

	private void addLabel(Item<Label> item) {
		LabelRequest labelRequest = new LabelRequest(contentIds);
		labelRequest.setAddLabelName(item.data.name);
		sendLabelRequest(item, labelRequest);
	}

	private void filterLabels(String query) {
		// Names are matched by substring after both sides go through StringFormatter.normalize.
		// With query "ork", a label named "Work" is kept; with an empty query every label is
		// copied.
		String text = StringFormatter.normalize(query);
		if (text.isEmpty()) {
			filteredLabels.clear();
			for (Item<Label> item : allLabels) {
				filteredLabels.add(item);
			}
		} else {
			filteredLabels.clear();
			for (Item<Label> item : allLabels) {
				if (StringFormatter.normalize(item.data.name).contains(text)) {
					filteredLabels.add(item);
				}
			}
		}
		notifyAdapters();
	}
	
	private void onItemToggle(Item<Label> item) {
		// Labels in "used" or "unchecking" state go to uncheckLabel, and those in "not_used",
		// "half_used" or "checking" go to checkLabel. Any other state, such as "without status",
		// is ignored.
		if (item.state.equals("used")) {
			uncheckLabel(item);
		} else if (item.state.equals("not_used") || item.state.equals("half_used")) {
			checkLabel(item);
		} else if (item.state.equals("checking")) {
			checkLabel(item);
		} else if (item.state.equals("unchecking")) {
			uncheckLabel(item);
		}
	}

	private void createOrAddLabel(String labelName) {
		// Only exact, case-sensitive names among all labels count as a match. A
		// label hidden by the search query is also found here.
		for (Item<Label> item : allLabels) {
			if (item.data.name.equals(labelName)) {
				// just add this exactly matched label
				addLabel(item);
				addRecentItem(item, 0);
				return;
			}
		}
		// A new label is created only while the bulk data reports at least one label left;
		// otherwise an error dialog is shown and nothing is sent.
		BulkData bulkData = getApp().getBulkDataCache().getValue();
		int labelsLeft = bulkData.labelsInfo.left;
		if (labelsLeft < 1) {
			getMainActivity().showDialog(R.string.err_dialog, R.string.no_labels_left);
		} else {
			Label label = new Label();
			label.name = labelName;
			Item<Label> item = new Item<Label>(label, "not_used");
			// The new label goes to the front of allLabels and lacks a labelId until a later
			// refreshLabels rebuilds the list from bulk data.
			allLabels.add(0, item);
			addRecentItem(item, 0);
			filterLabels(query);
			toggleLabel(item);
		}
	}

	private void checkLabel(Item<Label> item) {
		// A checked label moves to the front of the recent list, unless it is already there,
		// before the add request is sent.
		addRecentItem(item, 0);
		toggleLabel(item);
		notifyAdapters();
	}

	private void uncheckLabel(Item<Label> item) {
		toggleLabel(item);
		notifyAdapters();
	}

	private void loadLabelUsage() {
		// When the feed is gone the screen goes back and the usage lists keep their previous
		// contents.
		if (!dataStore.containsFeed(feedId)) {
			getMainActivity().goBack();
		} else {
			Map<String, Integer> labelCountsMap = new HashMap<String, Integer>();
			for (String contentId : contentIds) {
				for (String labelId : dataStore.getWallItem(feedId, contentId).getEbuilderData().labels) {
					if (!labelCountsMap.containsKey(labelId)) {
						labelCountsMap.put(labelId, 0);
					}
					labelCountsMap.put(labelId, labelCountsMap.get(labelId) + 1);
				}
			}
			// fil the lists of label statuses
			usedLabelIds.clear();
			halfUsedLabelIds.clear();
			int count = contentIds.length;
			for (String labelId : labelCountsMap.keySet()) {
				// A label counts as used only if its count equals the number of selected items.
				// Example: with three content ids, a label on all three is used, a label on one is
				// half_used, and a label on none is missing from the map and becomes not_used.
				if (labelCountsMap.get(labelId).equals(count)) {
					usedLabelIds.add(labelId);
				} else {
					halfUsedLabelIds.add(labelId);
				}
			}
		}
	}

	final void refreshLabels() {
		loadLabelUsage();
		final Map<String, Label> labelMap = getApp().getBulkDataCache().getValue().labels;
		List<Label> labels = new ArrayList<Label>(labelMap.values());
		Collections.sort(labels);

		// Recent labels are matched by name because the Item objects are replaced below; the old
		// order is taken from these names.
		List<String> recentLabelNames = new ArrayList<String>();
		for (Item<Label> item : recentLabels) {
			recentLabelNames.add(item.data.name);
		}

		recentLabels.clear();
		filteredLabels.clear();
		allLabels.clear();

		Map<Integer, Item<Label>> recentIndexItemMap = new HashMap<Integer, Item<Label>>();

		for (Label label : labels) {
			String labelState = "not_used";
			if (usedLabelIds.contains(label.labelId)) {
				labelState = "used";
			} else if (halfUsedLabelIds.contains(label.labelId)) {
				labelState = "half_used";
			}

			Item<Label> item = new Item<Label>(label, labelState);
			allLabels.add(item);

			// populate recents list
			if (recentLabelNames.contains(label.name)) {
				// The map key is the label's former place in the recent list. Example: old recents
				// [B, A] give keys 0 for B and 1 for A, and sorting the keys rebuilds [B, A].
				// Labels no longer in the bulk data drop out of the recent list.
				recentIndexItemMap.put(recentLabelNames.indexOf(label.name), item);
			}
		}
		// Filtering runs before the recent list is rebuilt, but the adapters are notified only
		// once, after both lists are ready.
		filterLabels(query);
		// create recents list
		List<Integer> indexes = new ArrayList<Integer>(recentIndexItemMap.keySet());
		Collections.sort(indexes);
		for (int key : indexes) {
			recentLabels.add(recentIndexItemMap.get(key));
		}
		notifyAdapters();
	}

	private void notifyAdapters() {
		sectionAdapter.notifyDataSetChanged();
	}

	private void hideKeyboard() {
		// The window token comes from whichever view currently has focus in the activity.
		View vFocused = getActivity().getCurrentFocus();
		InputMethodManager inputMgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMgr.hideSoftInputFromWindow(vFocused.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
