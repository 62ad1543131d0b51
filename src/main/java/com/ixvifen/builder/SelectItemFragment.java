/*
 * Generic list screen for choosing one or several items. A caller passes an adapter of
 * CheckableObject items plus a request type, and each item's checked flag serves as the model of
 * the selection. Clicks set or flip flags, and the list view's check marks are restored from the
 * flags after layout. The Done menu item collects the checked items in adapter order and hands
 * them to the target fragment as a SelectionListener, along with the request type and the saved
 * bundle. It then pops the screen.
 */
package com.ixvifen.builder;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixvifen.builder.model.CheckableObject;
import com.ixvifen.builder.view.BaseArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectItemFragment<DataType> extends BaseFragment
        implements AdapterView.OnItemClickListener {

    ListView listView;
    /**
     * Holds the items and their checked flags. It is set only through setAdapter and is not stored
     * in the arguments bundle.
     */
    BaseArrayAdapter<CheckableObject<DataType>> adapter;
    private String requestType;
    private int titleResId;
    private Bundle savedArgs;
    private boolean multiChoice;

    /**
     * Same as the six-argument form, with no saved bundle.
     */
    public static <DataType, F extends BaseFragment & SelectionListener> SelectItemFragment
            newInstance(F f, String type, BaseArrayAdapter<DataType> adapter, boolean multi, int titleResId) {
        return newInstance(f, type, adapter, multi, titleResId, null);
    }

    /**
     * The target fragment, set with request code 0, is the one notified on Done, and saved is
     * handed back to it in onSelectionDone.
     */
    public static <DataType, F extends BaseFragment & SelectionListener> SelectItemFragment
            newInstance(F f, String type, BaseArrayAdapter<DataType> adapter, boolean multi, int titleResId, Bundle saved) {
        SelectItemFragment fragment = new SelectItemFragment();
        Bundle args = new Bundle();
        if (saved != null) {
            args.putBundle("saved_args", saved);
        }
        args.putString("request_type", type);
        args.putInt("title_resid", titleResId);
        args.putBoolean("multi_choice", multi);
        fragment.setArguments(args);
        fragment.setAdapter(adapter);
        fragment.setTargetFragment(f, 0);
        return fragment;
    }

    /**
     * Clears every flag except the clicked one. Example: with three items, clicking position 1
     * gives false, true, false.
     */
    private void setSingleChecked(BaseArrayAdapter<CheckableObject<DataType>> adapter, int position) {
        for (int i = 0; i < adapter.getCount(); i++) {
            CheckableObject checkable = adapter.getItem(i);
            checkable.checked = i == position;
        }
    }

    /**
     * Flips only the clicked item and leaves the others as they are.
     */
    private void toggleChecked(BaseArrayAdapter<CheckableObject<DataType>> adapter, int position) {
        CheckableObject checkable = adapter.getItem(position);
        checkable.checked = !checkable.checked;
    }

    public void setAdapter(BaseArrayAdapter<CheckableObject<DataType>> adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle args = getArguments();
        if (args != null) {
            requestType = args.getString("request_type");
            // A missing title gives 0, which onCreateOptionsMenu treats as no title.
            titleResId = args.getInt("title_resid");
            savedArgs = args.getBundle("saved_args");
            multiChoice = args.getBoolean("multi_choice");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.select_item, menu);
        if (titleResId > 0) {
            setTitle(getString(titleResId));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_item, null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (multiChoice) {
            toggleChecked(adapter, position);
        } else {
            setSingleChecked(adapter, position);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.action_done){
            ArrayList<DataType> result = new ArrayList<DataType>();
            // Walks the adapter in order, so the result keeps list order. With nothing checked, an
            // empty list is still delivered.
            for (int i = 0; i < adapter.getCount(); i++) {
                CheckableObject checkable = adapter.getItem(i);
                if(checkable.checked){
                    result.add((DataType) checkable.object);
                }
            }
            ((SelectionListener)getTargetFragment()).onSelectionDone(result, requestType, savedArgs);
            // Closes the screen after delivery; the event still falls through to super.
            presenter.popStory();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = (ListView) view.findViewById(R.id.listView);
        // The choice mode follows multiChoice, but Done reads the checked flags, not the list
        // view's state.
        listView.setChoiceMode(multiChoice?AbsListView.CHOICE_MODE_MULTIPLE:AbsListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(adapter);
        // Posted so the check marks are applied after the list view has taken the adapter and laid
        // out. A fragment re-created by the system has no adapter, because the adapter lives only
        // in a field, so in that case the screen is popped instead.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (adapter == null) {
                    getPresenter().popStory();

                } else {
                    for (int i = 0; i < adapter.getCount(); i++) {
                        listView.setItemChecked(i, adapter.getItem(i).checked);
                    }
                }
            }
        });
        listView.setOnItemClickListener(this);
    }
}
