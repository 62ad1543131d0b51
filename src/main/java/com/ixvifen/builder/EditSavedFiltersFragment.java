/*
 * Lists the saved filters from the bulk data cache, sorted by name, and lets the user rename one
 * through a dialog or delete one from the swipe menu. A delete removes the row at once and sends a
 * request, and a failed delete reloads every row from bulk data. A rename sets the entered name on
 * the MyFilter that the dialog returns and sends it as a change request. A filters bulk update
 * rebuilds the list through FiltersUpdateRunnable.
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

import com.ixvifen.builder.comm.FilterChangeCallback;
import com.ixvifen.builder.comm.FilterDeleteCallback;
import com.ixvifen.builder.comm.msg.FilterChangeRequest;
import com.ixvifen.builder.comm.msg.FilterDeleteRequest;
import com.ixvifen.builder.common.RequestSender;
import com.ixvifen.builder.model.Item;
import com.ixvifen.builder.model.MyFilter;
import com.ixvifen.builder.model.bulk.Filter;
import com.ixvifen.builder.view.FilterItemActionListener;
import com.ixvifen.builder.view.FilterItemAdapter;
import com.ixvifen.builder.view.swipemenulistview.SwipeMenuCreatorFactory;
import com.ixvifen.builder.view.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EditSavedFiltersFragment extends BaseFragment implements AdapterView.OnItemClickListener, ResultListener, FilterItemActionListener {

	private RequestSender requestSender;
	/**
	 * filterItems and adapter are package-private because the delete and refresh runnables read
	 * them.
	 */
	List<Item<MyFilter>> filterItems = new ArrayList<Item<MyFilter>>();
	private SwipeMenuListView listView;
	FilterItemAdapter adapter;

	private EditSavedFiltersBulkListener bulkListener = new EditSavedFiltersBulkListener(this);
	private FilterDeleteCallback deleteListener = new EditSavedFiltersDeleteCallback(this);

	private FilterChangeCallback changeListener = new EditSavedFiltersChangeCallback(this);

	/**
	 * Reload filters from bulk
	 */
	final void reloadFilters() {
		// Rows are rebuilt in place, each wrapping a new MyFilter built with false and marked
		// "without status". FilterItemNameComparator then sorts them so that, for example, "beta"
		// comes before "Gamma" regardless of case.
		filterItems.clear();
		for (Filter f : getBuilderApplication().getBulkDataCache().getData().filters.values()) {
			filterItems.add(new Item<MyFilter>(new MyFilter(f, false), "without status"));
		}
		Collections.sort(filterItems, new FilterItemNameComparator(this));
		// The list changes here on the calling thread, while the adapter is notified on the main
		// thread. FiltersRefreshRunnable skips the notify when no adapter exists yet, as when
		// onCreate calls this.
		postToMainThread(new FiltersRefreshRunnable(this));
	}

	/**
	 * Send delete request to server
	 * 
	 * @param filterItem
	 */
	void deleteFilter(Item<MyFilter> filterItem) {
		getLogger().log(String.format("Requesting delete filter %s", filterItem.data.filterName));
		FilterDeleteRequest request = new FilterDeleteRequest(filterItem.data.filterId);
		requestSender = new RequestSender(presenter);
		requestSender.submit(getCommService().getFilterDeleteChannel(), request, deleteListener);
		// The row is removed right after the request is submitted, without waiting for a reply;
		// EditSavedFiltersDeleteCallback reloads the list if the delete fails.
		this.filterItems.remove(filterItem);
		// Needs setupAdapter to have run, since adapter is used without a null check.
		adapter.notifyDataSetChanged();
	}

	/**
	 * Setup filter adapter
	 */
	private void setupAdapter()
	{
		adapter = new FilterItemAdapter(getActivity(), filterItems, this);
		listView.setAdapter(adapter);
	}

	/**
	 * Submit filter change to server
	 * 
	 * @param filter
	 */
	private void sendFilterChange(MyFilter filter) {
		requestSender = new RequestSender(presenter);
		FilterChangeRequest request = filter.toFilterChangeRequest();
		requestSender.submit(getCommService().getFilterChangeChannel(), request, changeListener);
		getLogger().log("requested change filter: " + filter.filterName);
	}

	public static EditSavedFiltersFragment newInstance() {
		return new EditSavedFiltersFragment();
	};

	@Override
	public void onResult(int code, Object result) {
	}

	@Override
	public void onResultWithKey(int code, String key, Object result) {
		// Every result is handled as a filter rename whatever the code. result must be the
		// MyFilter payload, or the cast throws, and key is the entered name.
		MyFilter filter = (MyFilter)result;
		filter.filterName = key;
		sendFilterChange(filter);
	}

	public void showRenameDialog(final MyFilter filter) {
		// The filter itself is the dialog payload and comes back as result in onResultWithKey.
		NameFilterDialog filterDialog = NameFilterDialog.newInstance(this, 0, filter.filterName, R.string.save, R.string.cancel, R.string.set_name_of_filter, R.string.set_name_of_filter_title, filter);
		filterDialog.show(this.getFragmentManager(), null);
	}

	@Override
	public void onItemAction(int pos) {
		// opens the swipe menu of the row
		this.listView.smoothOpenMenu(pos);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setHasOptionsMenu(true);
		reloadFilters();
		// Registered here and unregistered in onDestroy before super, so filter updates reach the
		// fragment for its whole life.
		bus.register(bulkListener);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.clear();
		inflater.inflate(R.menu.edit_saved_filters, menu);
		setTitle(getString(R.string.saved_filters_title));

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_edit_saved_filters, null);
	}

	@Override
	public void onDestroy() {
		bus.unregister(bulkListener);
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long arg3) {
		// The row is read through the adapter's getItemAtPosition, and rows in state "deleting
		// item" open no rename dialog.
		Item<MyFilter> filterItem = (Item<MyFilter>)parent.getItemAtPosition(pos);
		if (!filterItem.state.equals("deleting item"))
			showRenameDialog(filterItem.data);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_edit_filter_done) {
			presenter.goBack();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.listView = (SwipeMenuListView) view.findViewById(R.id.listView);
		listView.setOnItemClickListener(this);

		setupAdapter();

		listView.setMenuCreator(SwipeMenuCreatorFactory.create(getActivity()));

		// Swipe button index 0 deletes that row 200 ms later through FilterMenuListener.
		listView.setOnMenuItemClickListener(new FilterMenuListener(this));
	}
}
