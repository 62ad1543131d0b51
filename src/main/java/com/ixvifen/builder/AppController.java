/*
 * Shows the saved filters from the application's bulk data as a single-choice list and reports the
 * chosen one to the fragment that opened this screen. onCreate reads the preselected filter id
 * from the arguments, checks that the target fragment implements FilterCallback and registers an
 * observer on the bus until onDestroy. onCreateView then loads and sorts the filters, binds an
 * adapter to the ListView and checks the row matching the preselected id. The done action passes
 * the checked filter, or null when no row is checked, to the callback and goes back. The edit
 * action opens the saved-filter editor.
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

import com.ixvifen.builder.model.MyFilter;
import com.ixvifen.builder.model.bulk.BulkData;
import com.ixvifen.builder.model.bulk.Filter;
import com.ixvifen.builder.view.SavedFilterAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * List view filter view containing local saved filters. Allow to select specific filter.
 */
public class AppController extends BaseFragment implements
		AdapterView.OnItemClickListener {

	/**
	 * Rebuilt by loadFilters and wrapped by the adapter, so an index in this list is the same as a
	 * ListView position.
	 */
	private List<MyFilter> filters;
	private SavedFilterAdapter adapter;
	private ListView listView;
	private String savedFilterId;
	private FilterCallback listener;
	/**
	 * Registered on the bus in onCreate and unregistered in onDestroy, so it only receives events
	 * while this fragment exists.
	 */
	private BulkDataObserver filterObserver = new BulkDataObserver(this);
	private Boolean initialized = false;
	/**
	 * -1 means the user has made no choice. restoreSelection only acts while this is negative, so
	 * a row the user picked is never overridden.
	 */
	private int checkedPosition = -1;

	/**
	 * Builds a new adapter over the current filters list. listView must already be set, so this
	 * only runs from onCreateView onwards.
	 */
	private void createAdapter() {
		adapter = new SavedFilterAdapter(getActivity(), filters);
		listView.setAdapter(adapter);

	}

	/**
	 * The id is stored under "saved_filter_id", the key onCreate reads back.
	 */
	public static AppController newInstance(String savedFilterId) {
		Bundle args = new Bundle();
		args.putString("saved_filter_id", savedFilterId);

		AppController result = new AppController();
		result.setArguments(args);

		return result;
	}

	/**
	 * Wraps every filter in the bulk data with a false flag and sorts them by name. The adapter is
	 * rebuilt only when one already exists; on the first pass from onCreateView it is still null
	 * and is created just after.
	 */
	final void loadFilters() {
		filters = new ArrayList<MyFilter>();
		BulkData bulkData = getBuilderApplication().getBulkDataHolder().getData();

		BulkData bd = getBuilderApplication().getBulkDataHolder().getData();
		for (Filter filter : bd.filters.values()) {
			filters.add(new MyFilter(filter, false));
		}

		Collections.sort(filters, new FilterNameComparator(this));

		if (adapter != null) {
			createAdapter();
		}
	}

	/**
	 * Checks the first filter whose filterId equals savedFilterId; for example, a match at index 3
	 * sets checkedPosition to 3 and scrolls to that row. If nothing matches, the list stays
	 * unchecked.
	 */
	private void restoreSelection() {
		if (savedFilterId != null && checkedPosition < 0) {
			int checked = -1;
			for (int i = 0; i < filters.size(); i++) {
				if (filters.get(i).filterId.equals(savedFilterId)) {
					checked = i;
					break;
				}
			}

			if (checked > -1) {
				checkedPosition = checked;
				listView.setItemChecked(checked, true);
				listView.smoothScrollToPosition(checked);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		// The id is read only on a fresh creation. After the fragment is recreated from saved
		// state, savedFilterId stays null and no row is preselected.
		if (savedInstanceState == null && getArguments() != null) {
			savedFilterId = getArguments().getString("saved_filter_id");
		}

		// A null target casts without error, so the separate null check below is what rejects a
		// missing target. Both cases throw IllegalArgumentException.
		try {
			listener = (FilterCallback) getTargetFragment();
		} catch (ClassCastException e) {
			throw new IllegalArgumentException(
					"Must implement SavedFilterSelectedListener!");
		}
		if (listener == null) {
			throw new IllegalArgumentException(
					"Must implement SavedFilterSelectedListener!");
		}
		
		bus.register(filterObserver);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clears items already in the menu before inflating this screen's own menu.
		menu.clear();
		inflater.inflate(R.menu.saved_filters, menu);
		setTitle(getString(R.string.saved_filters_title));
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_saved_filters, null);

		listView = (ListView) v.findViewById(R.id.listView);
		// Single choice makes getCheckedItemPosition report the one row the done action uses.
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setOnItemClickListener(this);

		loadFilters();
		createAdapter();
		// Must follow createAdapter, because setItemChecked needs the rows to be bound.
		restoreSelection();

		return v;
	}

	@Override
	public void onDestroy() {
		bus.unregister(filterObserver);
		super.onDestroy();
	}


	/**
	 * A second tap on the checked row does not uncheck it in single-choice mode, so it is
	 * unchecked here. For example, tapping row 2 sets checkedPosition to 2, and tapping row 2
	 * again unchecks it and resets the field to -1.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// unselect on click to checked item
		if (listView.getCheckedItemPosition() == position && position == checkedPosition) {
			listView.setItemChecked(position, false);
			checkedPosition = -1;
		} else {
			checkedPosition = position;
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_done:
				// INVALID_POSITION means no row is checked, and the callback then gets null.
				int index = listView.getCheckedItemPosition();
				if (index != ListView.INVALID_POSITION) {
					MyFilter selected = filters.get(index);
					listener.onFilterSelected(selected);
				} else {
					listener.onFilterSelected(null);
				}

				presenter.goBack();
				break;

			case R.id.action_edit_filter:
				showFragment(EditSavedFiltersFragment.newInstance());
				break;

			default:
				break;
		}

		// The super result is returned even for the items handled here.
		return super.onOptionsItemSelected(item);
	}


}
