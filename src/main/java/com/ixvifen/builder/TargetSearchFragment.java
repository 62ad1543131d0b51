package com.ixvifen.builder;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.ixvifen.builder.comm.RequestId;
import com.ixvifen.builder.comm.ResponseCallback;
import com.ixvifen.builder.comm.msg.TargetSearchRequest;
import com.ixvifen.builder.comm.msg.TargetSearchResponse;
import com.ixvifen.builder.comm.msg.TargetSearchResponse.DataEntity;
import com.ixvifen.builder.common.RequestSender;
import com.ixvifen.builder.view.TargetSearchAdapter;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Searches facebook targeting locations, cities or languages as the user types, and lets the user
 * tick results. Done hands the ticked items to the target fragment's TargetSearchListener.
 */
public class TargetSearchFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	/** How many results one search asks for. */
	private static final int SEARCH_LIMIT = 25;

	/** 1 location (country), 2 city, 3 language, as PublisherTargetingFragment passes them. */
	private int searchType;
	private ArrayList<DataEntity> chosen = new ArrayList<DataEntity>();
	/** The chosen countries a city search is limited to, or null. */
	private ArrayList<String> countryIds;

	private TargetSearchListener listener;
	private TargetSearchAdapter<DataEntity> adapter;

	/**
	 * The items are kept in fields, not in the arguments: DataEntity cannot be read back from a
	 * Bundle. The chosen list is copied, so leaving without Done changes nothing.
	 */
	public static TargetSearchFragment newInstance(int type, ArrayList<DataEntity> items, ArrayList<String> selectedIds) {
		TargetSearchFragment fragment = new TargetSearchFragment();
		fragment.searchType = type;
		fragment.chosen = new ArrayList<DataEntity>(items);
		fragment.countryIds = selectedIds;
		return fragment;
	}

	private TargetSearchRequest.Type requestType() {
		switch (searchType) {
			case 2: return TargetSearchRequest.Type.adcity;
			case 3: return TargetSearchRequest.Type.adlocale;
			default: return TargetSearchRequest.Type.adcountry;
		}
	}

	final void search(String query) {
		TargetSearchRequest request = new TargetSearchRequest(requestType(), query, SEARCH_LIMIT, 0, countryIds);
		new RequestSender(getPresenter()).submit(getCommService().getTargetSearchChannel(), request,
				new ResponseCallback<TargetSearchRequest, TargetSearchResponse>() {
			@Override
			public void onResponse(RequestId requestId, TargetSearchRequest request, final TargetSearchResponse response) {
				postRunnable(new Runnable() {
					@Override
					public void run() {
						adapter.clearItems();
						adapter.addItems(response.getData());
					}
				}, false);
			}

			@Override
			public void onError(RequestId requestId, TargetSearchRequest request) {
			}

			@Override
			public void onTimeout(RequestId requestId, TargetSearchRequest request) {
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		listener = (TargetSearchListener) getTargetFragment();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		if (menu != null) {
			menu.clear();
		}
		inflater.inflate(R.menu.select_item, menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_target_search, container, false);
		adapter = new TargetSearchAdapter<DataEntity>(getActivity(), new ArrayList<DataEntity>(), chosen,
				android.R.layout.simple_list_item_multiple_choice);
		ListView list = (ListView) view.findViewById(R.id.list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);

		EditText query = (EditText) view.findViewById(R.id.et_search);
		query.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				search(s.toString());
			}
		});
		return view;
	}

	/**
	 * Ticks or unticks a result; items are matched by id, as the adapter shows them.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DataEntity item = (DataEntity) adapter.getItem(position);
		boolean removed = false;
		for (Iterator<DataEntity> it = chosen.iterator(); it.hasNext();) {
			if (it.next().getId().equalsIgnoreCase(item.getId())) {
				it.remove();
				removed = true;
			}
		}
		if (!removed) {
			chosen.add(item);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_done) {
			// The pop is queued first: the listener applies the items through a runnable, which
			// then runs on the targeting views rebuilt by the pop, not on the old ones.
			getPresenter().popStory();
			listener.onTargetsFound(searchType, chosen);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		setTitleResource(R.string.target_search_title);
	}
}
