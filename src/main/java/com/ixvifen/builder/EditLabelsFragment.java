/*
 * Lists the labels from the bulk data cache and lets the user rename one by tapping its row or
 * delete one from the swipe menu. Both edits change the row at once and send a request. The
 * returned request id is keyed to the row's Label so that a failure callback can undo the edit on
 * the main thread. A labels bulk update rebuilds every row through reloadLabels.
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

import com.ixvifen.builder.comm.LabelChangeCallback;
import com.ixvifen.builder.comm.LabelDeleteHandler;
import com.ixvifen.builder.comm.RequestId;
import com.ixvifen.builder.comm.msg.LabelChangeRequest;
import com.ixvifen.builder.comm.msg.LabelDeleteRequest;
import com.ixvifen.builder.common.RequestSender;
import com.ixvifen.builder.model.Item;
import com.ixvifen.builder.model.bulk.Label;
import com.ixvifen.builder.view.LabelEditActionListener;
import com.ixvifen.builder.view.LabelEditAdapter;
import com.ixvifen.builder.view.swipemenulistview.SwipeMenuCreatorFactory;
import com.ixvifen.builder.view.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditLabelsFragment extends BaseFragment implements AdapterView.OnItemClickListener, ResultListener, LabelEditActionListener {

	private RequestSender requestSender;
	private SwipeMenuListView listView;
	private LabelEditAdapter adapter;
	private List<Item<Label>> labelItems = new ArrayList<Item<Label>>();

	/**
	 * Maps a rename or delete request id to the Label object held by that row. findItem later matches it by
	 * equals. These fields are package-private because the failure runnables read them.
	 */
	Map<RequestId, Label> pendingTransactions = new HashMap<RequestId, Label>();
	/**
	 * For renames only, holds a separate Label with the id and old name; ChangeFailedRunnable
	 * needs the id in both maps before it restores anything.
	 */
	Map<RequestId, Label> previousLabels = new HashMap<RequestId, Label>();

	private LabelDeleteHandler deleteListener = new EditLabelsDeleteCallback(this);

	private EditLabelsBulkListener bulkListener = new EditLabelsBulkListener(this);
	private LabelChangeCallback changeListener = new EditLabelsChangeCallback(this);

	/**
	 * Reload labels from bulk
	 */
	public void reloadLabels() {
		// Every row is rebuilt as "without status", which drops any renaming mark; the labels are
		// sorted by Label's own ordering before they are wrapped.
		labelItems.clear();
		List<Label> labels = new ArrayList<Label>();
		for (Label l : getBuilderApplication().getBulkDataCache().getData().labels.values()) {
			labels.add(l);
		}
		Collections.sort(labels);

		for(Label l: labels) {
			labelItems.add(new Item<Label>(l, "without status"));
		}
		// adapter is still null when onCreate calls this; onViewCreated builds it later.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	void onChangeFailed(RequestId requestId) {
		postToMainThread(new ChangeFailedRunnable(this, requestId));
	}

	/**
	 * Call notify data set changed on adapter
	 */
	final void refresh() {
		// There is no null check here, so onViewCreated must already have set adapter.
		adapter.notifyDataSetChanged();
	}

	/**
	 * Delete label by position
	 * 
	 * @param position
	 */
	final void deleteLabel(int position) {
		final Item<Label> item = labelItems.get(position);
		requestSender = new RequestSender(presenter);
		// The id from submit maps to the row's Label. No previous copy is stored, since a failed
		// delete is undone by reloading from bulk data.
		pendingTransactions.put(requestSender.submit(getCommService().getLabelDeleteChannel(), new LabelDeleteRequest(item.data.labelId), deleteListener), item.data);
		// The row disappears before any reply arrives; reloadLabels brings it back if the delete
		// fails.
		labelItems.remove(position);
		refresh();
	};

	public static EditLabelsFragment newInstance() {
		return new EditLabelsFragment();
	};

	@Override
	public void onResult(int code, Object result) {
	}

	@Override
	public void onResultWithKey(int code, String key, Object result) {
		switch (code) {
		// Code 0 matches the dialog opened in onItemClick, which carries the label id as its
		// payload; key is used as the new name.
		case 0: {
			String labelId = (String)result;
			renameLabel(key, labelId);
			break;
		}
		}
	}

	/**
	 * Matches by Label.equals and returns null when no row matches, for example after deleteLabel
	 * removed the row.
	 */
	Item<Label> findItem(Label label) {
		for (Item<Label> item : labelItems) {
			if (item.data.equals(label)) {
				return item;
			}
		}
		return null;
	}

	void onDeleteFailed(RequestId requestId) {
		postToMainThread(new DeleteFailedRunnable(this, requestId));
	}

	private void renameLabel(String newName, String labelId) {
		// If several rows share the labelId, the last one wins. If none matches, relevantItem
		// stays null, contains(null) is false and the error dialog is shown.
		Item<Label> relevantItem = null;
		for (Item<Label> l : labelItems) {
			if (l.data.labelId.equals(labelId))
				relevantItem = l;
		}
		if (!labelItems.contains(relevantItem)) {
			presenter.showDialog(R.string.error, R.string.err_label_not_exist_anymore);
			return;
		}

		relevantItem.state = "renaming item";
		requestSender = new RequestSender(presenter);
		// The old name is copied out before the row's Label is overwritten. For example, renaming
		// "Work" to "Jobs" keeps previous.name as "Work", which ChangeFailedRunnable writes back
		// on failure.
		Label previous = new Label();
		previous.name = relevantItem.data.name;
		previous.labelId = relevantItem.data.labelId;
		LabelChangeRequest labelChange = new LabelChangeRequest(relevantItem.data.labelId, newName);
		relevantItem.data.name = newName;
		getLogger().log(String.format("Changing label name from %s to %s", previous.name, relevantItem.data.name));
		RequestId requestId = requestSender.submit(getCommService().getLabelChangeChannel(), labelChange, changeListener);

		// Stores the row's own Label object so that findItem can match it later.
		pendingTransactions.put(requestId, relevantItem.data);
		previousLabels.put(requestId, previous);
		refresh();
	}

	@Override
	public void onItemAction(int pos) {
		// opens the swipe menu of the row
		this.listView.smoothOpenMenu(pos);
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		reloadLabels();
		this.setHasOptionsMenu(true);
		// Paired with unregister in onDestroy, so bulk updates reach the fragment from onCreate
		// on, even before its view exists.
		bus.register(bulkListener);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.clear();
		inflater.inflate(R.menu.select_item, menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_edit_labels, null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		bus.unregister(bulkListener);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
		Item<Label> labelItem = labelItems.get(pos);
		// Rows marked "renaming item" ignore taps until reloadLabels or a failed rename sets them
		// to "without status" again.
		if (labelItem.state.equals("without status")) {
			NameFilterDialog labelDialog = NameFilterDialog.newInstance(this, 0, labelItem.data.name, R.string.save, R.string.cancel, R.string.insert_name_of_label, R.string.modify_label, labelItem.data.labelId);
			labelDialog.show(this.getFragmentManager(), null);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_done) {
			presenter.goBack();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		this.listView = (SwipeMenuListView) view.findViewById(R.id.listView);
		adapter = new LabelEditAdapter(this, this.getActivity(), labelItems);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		listView.setMenuCreator(SwipeMenuCreatorFactory.create(getActivity()));

		listView.setOnMenuItemClickListener(new EditLabelsMenuListener(this));
		
		super.onViewCreated(view, savedInstanceState);
	}

}
