/*
 * Lets the user pick the pages to post to, either one by one within a single social network or by
 * page tag, and reports the chosen page ids to its target fragment. onCreate reads the arguments
 * built by newInstance and lets saved state override them. It then casts the target fragment to
 * PostToCallbacks and builds a map from tag to page ids out of the bulk data store. Each switch
 * change rebuilds the list adapter for tags or for the chosen network. Clicks flip an item between
 * "used" and "not_used" and update the matching id set. Confirming from the menu merges the
 * directly picked pages with every page of each picked tag, sends them to the callback, and
 * navigates back.
 */
package com.ixvifen.builder;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixvifen.builder.common.StringFormatter;
import com.ixvifen.builder.model.Item;
import com.ixvifen.builder.model.SnSwitchTypes;
import com.ixvifen.builder.model.SocialNetworkType;
import com.ixvifen.builder.model.bulk.Page;
import com.ixvifen.builder.model.bulk.PagePermission;
import com.ixvifen.builder.model.bulk.PageTag;
import com.ixvifen.builder.view.PageCheckableAdapter;
import com.ixvifen.builder.view.PageTagCheckableAdapter;
import com.ixvifen.builder.view.SocialNetworkSwitch;
import com.ixvifen.builder.view.SwitchListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class PostToFragment extends BaseFragment
	implements AdapterView.OnItemClickListener, SwitchListener {
	/** In case of missing arguments, IAE will be thrown! */
	private static final String ARG_SELECTED_PAGES = "selected_pages";
	/**
	 * This key has two uses. As an argument it holds a SocialNetworkType name. In the separate
	 * saved-state bundle, onSaveInstanceState stores the current SnSwitchTypes name under the same
	 * key.
	 */
	private static final String ARG_SELECTED_SN = "selected_sn";
	private static final String ARG_ALLOW_MULTISELECT = "allow_multiselect";
	/** User is not allowed to select pages outside this group - optional argument */
	private static final String ARG_LIMIT_TO_PAGES = "limit_to_pages";
	/** Only pages for the social network specified will be displayed - optional argument */
	private static final String ARG_LIMIT_TO_SN = "limit_to_sn";
	private static final String STATE_PAGE_TAGS = "selected_page_tags";
	/**
	 * Has the same text as ARG_SELECTED_PAGES, but it is only read from the saved-state bundle.
	 */
	private static final String STATE_SELECTED_PAGES = "selected_pages";
	
	/** target fragment callbacks */
	private PostToCallbacks callback;
	/**
	 * onItemClick reads whichever adapter matches switchType, so a click can only reach an adapter
	 * after onSwitchChanged has built it for that mode.
	 */
	private PageTagCheckableAdapter tagAdapter;
	private PageCheckableAdapter pageAdapter;
	/** List control with pages/tags to select */
	private ListView listView;
	/** One of the social networks */
	private SnSwitchTypes switchType = SnSwitchTypes.tag;
	/** Social network switch */
	private SocialNetworkSwitch snSwitch;
	/** Pages selected */
	private Set<String> selectedPages;
	/** Selected page tags */
	private Set<String> selectedPageTags = new HashSet<String>();
	/**
	 * Maps a tag id to the ids of pages carrying that tag. It is filled once in onCreate and used
	 * by confirmSelection to expand the selected tags into pages.
	 */
	private Map<String, Set<String>> pageIdsByTag = new HashMap<String, Set<String>>();
	/** Type of restriction (any sn -> null) */
	private SnSwitchTypes limitSwitchType = null;
	/** List of pages which can be selected -> if null, all are allowed*/
	private Set<String> limitToPages;
	/** Allow Multiple selection*/
	private boolean allowMultiselect = true;

	
	/**
	 * (Passing null to limitToPages or limitedSnType means no restriction)
	 * @param selectedPages pages selected initially
	 * @param switchType social network shown initially
	 * @param limitedSnType social network type, for which to allow selection
	 * @param allowMultiselect Whether the user can pick multiple pages at once
	 * @param limitToPages Limit selection to only those pages in the set
	 * @return fragment instance
	 */
	public static PostToFragment newInstance(Collection<String> selectedPages, SocialNetworkType switchType,
			SocialNetworkType limitedSnType, boolean allowMultiselect, Set<String> limitToPages) {
		PostToFragment args = new PostToFragment();
		
		Bundle arguments = new Bundle();
		// The collection is copied, so selectedPages must be non-null. switchType must also be
		// non-null, because its toString is stored and later parsed back with valueOf.
		arguments.putStringArrayList(ARG_SELECTED_PAGES, new ArrayList<String>(selectedPages));
		if (limitToPages != null) {
			arguments.putStringArrayList(ARG_LIMIT_TO_PAGES, new ArrayList<String>(limitToPages));
		}
		arguments.putString(ARG_SELECTED_SN, switchType.toString());
		if (limitedSnType != null) {
			arguments.putString(ARG_LIMIT_TO_SN, limitedSnType.toString());
		}
		arguments.putBoolean(ARG_ALLOW_MULTISELECT, allowMultiselect);
		args.setArguments(arguments);
		
		return args;
	};
	
	/** Groups the page ids by the page tags */
	private void groupPagesByTag() {
		Map<String, Page> pagesColl = getBuilderApplication()
				.getBulkDataStore().getData()
				.pages;
		
		for (Page p : pagesColl.values()) {
			if (p.pageTags != null) {
				for (String pt : p.pageTags) {
					// For example, pages A and B both tagged t give {t=[A,B]}. A page with null
					// pageTags belongs to no group.
					if (pageIdsByTag.containsKey(pt)) {
						pageIdsByTag.get(pt).add(p.pageId);
					} else {
						Set<String> pageIds = new HashSet<String>();
						pageIds.add(p.pageId);
						pageIdsByTag.put(pt, pageIds);
					}
				}
			}
		}
	}

	/** Parse arguments. */
	private void readArguments(Bundle arguments) {
		// Only the selected pages list is required. Every other argument keeps its field default
		// when absent.
		if (arguments == null || !arguments.containsKey(ARG_SELECTED_PAGES)) {
			throw new IllegalArgumentException(
					StringFormatter.format("%s - no selected pages list received!", 
							getClass().getSimpleName()));
		}
		
		// A TreeSet keeps the ids sorted and drops duplicates from the argument list.
		selectedPages = new TreeSet<String>(
				arguments.getStringArrayList(ARG_SELECTED_PAGES));
		
		if (arguments.containsKey(ARG_SELECTED_SN)) {
			SocialNetworkType switchType = SocialNetworkType.valueOf(arguments.getString(ARG_SELECTED_SN));
			this.switchType = SnSwitchTypes.tag;

			// common shows the tag list. Any other SocialNetworkType maps to the SnSwitchTypes
			// constant of the same name, and valueOf throws IllegalArgumentException if no such
			// constant exists.
			if (switchType != SocialNetworkType.common) {
				this.switchType = SnSwitchTypes.valueOf(switchType.name());
			}
		}
		
		if (arguments.containsKey(ARG_LIMIT_TO_PAGES)) {
			limitToPages = new HashSet<String>(
					arguments.getStringArrayList(ARG_LIMIT_TO_PAGES));
		}
		
		if (arguments.containsKey(ARG_LIMIT_TO_SN)) {
			// A SocialNetworkType name is parsed here as SnSwitchTypes. A non-null limit hides the
			// network switch in onViewCreated and makes buildPageItems require COMMENT_CREATE
			// instead of MESSAGE_CREATE.
			limitSwitchType = SnSwitchTypes.valueOf(arguments.getString(ARG_LIMIT_TO_SN));
		}
		
		if (arguments.containsKey(ARG_ALLOW_MULTISELECT)) {
			allowMultiselect = arguments.getBoolean(ARG_ALLOW_MULTISELECT);
		}
	}
	
	/**
	 * Creates the list of page tags the user can select in the current state
	 */
	private List<Item<PageTag>> buildTagItems() {
		// Every tag in the bulk store is listed, unaffected by limitToPages or limitSwitchType.
		List<Item<PageTag>> coll = new ArrayList<Item<PageTag>>();
		List<PageTag> source = new ArrayList<PageTag>(
				getBuilderApplication().getBulkDataStore().getData()
				.pageTags.values());
		Collections.sort(source);
		String state;

		for (PageTag page : source) {
			if (selectedPageTags.contains(page.pageTagId)) {
				state = "used";
			} else {
				state = "not_used";
			}
			coll.add(new Item<PageTag>(page, state));
		}
		
		return coll;
	}

	/**
	 * Creates the list of pages the user can select in the current state
	 */
	private List<Item<Page>> buildPageItems(SnSwitchTypes switchTypes) {
		List<Item<Page>> coll = new ArrayList<Item<Page>>();

        // For the tag switch no page items are built, so an empty list is returned.
        if (switchTypes != SnSwitchTypes.tag) {
            List<Page> source = new ArrayList<Page>(
                    getBuilderApplication().getBulkDataStore().getData()
                    .pages.values());
            Collections.sort(source);
            // This is the reverse mapping, so the switch constant's name must also exist in
            // SocialNetworkType.
            SocialNetworkType snType = SocialNetworkType.valueOf(switchTypes.name());
            String state;

            // add only selected social network + permissions
            for (Page page : source) {
                // A page is listed only when it is of the shown network, has the required
                // permission, and is in limitToPages whenever that set exists. For example, with
                // limitToPages {p1}, a page p2 of the same type with COMMENT_CREATE is still left
                // out.
                if (page.type.equals(snType)
                        && (limitSwitchType != null ?
                        canCreateComment(page) : canSendMessage(page))
                        && ((limitToPages == null) || limitToPages.contains(page.pageId))) {

                    // Ids in selectedPages that fail the filter get no item, but they stay
                    // selected and are still sent by confirmSelection.
                    if (selectedPages.contains(page.pageId)) {
                        state = "used";
                    } else {
                        state = "not_used";
                    }
                    coll.add(new Item<Page>(page, state));
                }
            }
        }
		
		return coll;
	}
	
	/**
	 * Restore current state
	 * <br /> savedInstanceState has precedence over aguments bundle
	 * @param savedInstanceState
	 */
	private void restoreState(Bundle savedInstanceState) {
		// Each saved key replaces the value set by readArguments only when it is present.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey(STATE_SELECTED_PAGES)) {
				selectedPages = new TreeSet<String>(savedInstanceState.getStringArrayList(
						STATE_SELECTED_PAGES));
			}
			
			if (savedInstanceState.containsKey(ARG_SELECTED_SN)) {
				switchType = SnSwitchTypes.valueOf(savedInstanceState.getString(ARG_SELECTED_SN));
			}
			
			if (savedInstanceState.containsKey(STATE_PAGE_TAGS)) {
				selectedPageTags = new HashSet<String>(savedInstanceState.getStringArrayList(STATE_PAGE_TAGS));
			}
		}
	}
	
	/**
	 * Returns false for a null permission list, and null entries are skipped.
	 */
	private boolean hasPermission(Page page, PagePermission permission) {
		if (page.permissions != null) {
			for (PagePermission perm : page.permissions) {
				if (perm != null) {
					if (perm.equals(permission)) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	private boolean canSendMessage(Page page) {
		return hasPermission(page, PagePermission.MESSAGE_CREATE);
	}

	private boolean canCreateComment(Page page) {
		return hasPermission(page, PagePermission.COMMENT_CREATE);
	}
	
	/**
	 * Confirm selected pages (which should now be stored inside this object)
	 * and notify the parent fragment
	 */
	private void confirmSelection() {
		// A HashSet merges both sources, so a page picked directly and through a tag is sent once.
		// For example, pages {A} plus tag t={A,B} give {A,B}.
		Set<String> pageIds = new HashSet<String>();
		pageIds.addAll(selectedPages);

		for (String pageTagId : selectedPageTags) {
			if (pageIdsByTag.containsKey(pageTagId)) {
				pageIds.addAll(pageIdsByTag.get(pageTagId));
			}
		}
		
		// callback is never null here, because onCreate throws when there is no PostToCallbacks
		// target.
		callback.onPagesChosen(pageIds);
	}

	@Override
	public void onSwitchChanged(SnSwitchTypes switchType) {
		// Stored so that onItemClick picks the matching adapter and onSaveInstanceState saves the
		// current mode.
		this.switchType = switchType;

		if (switchType == SnSwitchTypes.tag) {
			tagAdapter = new PageTagCheckableAdapter(getActivity(),
					buildTagItems());
			listView.setAdapter(tagAdapter);
		} else {
            pageAdapter = new PageCheckableAdapter(getActivity(),
                    buildPageItems(switchType));
            listView.setAdapter(pageAdapter);
        }
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		// Arguments are read first so restoreState can overwrite the selections and switch with
		// values saved before recreation.
		readArguments(getArguments());
		restoreState(savedInstanceState);
		
		// get target fragment
		Fragment target = getTargetFragment();
		if (target != null) {
			try {
				callback = (PostToCallbacks) target;
			} catch (ClassCastException e) {
				throw new IllegalArgumentException(
						StringFormatter.format("%s - target fragment must implement PostToCallbacks!",
								getClass().getSimpleName()));
			}
		} else {
			throw new IllegalArgumentException(
					StringFormatter.format("%s - no target fragment defined!",
							getClass().getSimpleName()));
		}
		
		// The tag map is built only here, from the bulk store as it is when the fragment is
		// created.
		groupPagesByTag();
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		if (menu != null) {
			menu.clear();
		}
		
		inflater.inflate(R.menu.post_to, menu);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_publisher_post_to, null);
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapter, View parent, int position, long id) {
		if (switchType == SnSwitchTypes.tag) {
			Item<PageTag> clicked =	tagAdapter.getItem(position);
			if (clicked.state == "used") {
				selectedPageTags.remove(clicked.data.pageTagId);
				clicked.state = "not_used";
			} else {//not used
				// In single-select mode, the tag set is emptied and every item is reset before the
				// clicked one is marked, so at most one tag stays selected.
				if (!allowMultiselect) {
					selectedPageTags.clear();
					for (int i = 0; i < tagAdapter.getCount(); i++) {
						tagAdapter.getItem(i).state = "not_used";
					}
				}
				
				selectedPageTags.add(clicked.data.pageTagId);
				clicked.state = "used";
			}
			tagAdapter.notifyDataSetChanged();
		} else {
			
			Item<Page> clicked =	pageAdapter.getItem(position);
			
			if (clicked.state == "used") {
				selectedPages.remove(clicked.data.pageId);
				clicked.state = "not_used";
			} else {//not used
				// Pages follow the same rule: the set is emptied before the clicked id is added,
				// so only that page id remains in selectedPages.
				if (!allowMultiselect) {
					selectedPages.clear();
					// deselect all other items
					pageAdapter.deselectAll();
				}
				
				selectedPages.add(clicked.data.pageId);
				clicked.state = "used";
			}
			pageAdapter.notifyDataSetChanged();
		}//individual selection
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_confirm:
			// confirm and return
			confirmSelection();
			// The callback gets the ids before navigating back.
			getPresenter().goBack();
			break;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		getPresenter().showMessage(R.string.post_to_title);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Both selection sets and the current switch are saved so restoreState can bring them
		// back.
		outState.putStringArrayList(STATE_SELECTED_PAGES, new ArrayList<String>(selectedPages));
		outState.putString(ARG_SELECTED_SN, switchType.toString());
		outState.putStringArrayList(STATE_PAGE_TAGS, new ArrayList<String>(selectedPageTags));
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		listView = (ListView) view.findViewById(R.id.list);
		snSwitch = (SocialNetworkSwitch) view.findViewById(R.id.sn_switch);
		
		// No code in this class sets a list adapter except onSwitchChanged.
		snSwitch.setOnSnClickedListener(this);
		snSwitch.select(switchType);
		// The switch is hidden when a network limit is given.
		snSwitch.setVisible(limitSwitchType == null);
		
		listView.setOnItemClickListener(this);
	}
}
