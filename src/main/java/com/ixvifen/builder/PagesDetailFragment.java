/*
 * Shows details for a chosen set of pages. Their ids come in as arguments and are looked up in the
 * session's bulk data. Any page whose id is also in the error list gets PageStatus.error. The
 * pages are then sorted by their natural ordering and handed to a PageDetailAdapter.
 */
package com.ixvifen.builder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixvifen.builder.model.PageStatus;
import com.ixvifen.builder.model.bulk.BulkData;
import com.ixvifen.builder.model.bulk.Page;
import com.ixvifen.builder.view.PageDetailAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PagesDetailFragment
extends BaseFragment
{

    private ListView listView;
    private PageDetailAdapter adapter;
    private List<String> pageIds;
    private Set<String> pageErrors;

    /**
     * Both lists are cast to ArrayList for the Bundle, so callers must pass ArrayList instances;
     * other List types throw ClassCastException.
     */
    public static PagesDetailFragment newInstance(List<String> pageIds, List<String> pageErrors){
        PagesDetailFragment fragment = new PagesDetailFragment();
        Bundle args = new Bundle();
        args.putStringArrayList("pageIds", (ArrayList<String>)pageIds);
        args.putStringArrayList("pageErrors", (ArrayList<String>)pageErrors);
        fragment.setArguments(args);
        return fragment;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Only "pageIds" is required here; "pageErrors" is read below without a check.
		if (getArguments() == null || !getArguments().containsKey("pageIds")) {
			throw new IllegalArgumentException("PagesDetailFragment - Missing arguments page ids.");
		}
		setHasOptionsMenu(true);
		pageIds = getArguments().getStringArrayList("pageIds");
		// Copied into a HashSet so each lookup in onViewCreated is a hash lookup, not a list scan.
		pageErrors = new HashSet<String>(getArguments().getStringArrayList("pageErrors"));
        super.onCreate(savedInstanceState);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        if (menu != null) {
    		menu.clear();
        }
    	getSupportActionBar().setTitle(R.string.pages);
		super.onCreateOptionsMenu(menu, inflater);
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState){
        return inflater.inflate(R.layout.fragment_pages_detail, null);
    }

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		listView = (ListView)view.findViewById(R.id.list);
        BulkData bulkData = getSession().getBulkStore().getData();
        Map<String, Page> pages = bulkData.pages;
        List<Page> data = new ArrayList<Page>();
        for (String pageId : pageIds) {
        	// Ids that are not in the bulk data are skipped without notice. An id listed twice
        	// adds its page twice, because duplicates are not removed.
        	if (pages.containsKey(pageId)){
        		Page page = pages.get(pageId);
        		if (pageErrors.contains(page.pageId)){
        			// The status is set directly on the Page object taken from the bulk data map.
        			page.status = PageStatus.error;
        		}
        		data.add(pages.get(pageId));
        	}
		}
        // Sorts using Page's own compareTo before converting to the array the adapter takes.
        Collections.sort(data);
        adapter = new PageDetailAdapter(getActivity(), R.layout.listitem_page_detail, data.toArray(new Page[data.size()]));
        listView.setAdapter(adapter);
		super.onViewCreated(view, savedInstanceState);
	}

}
