/*
 * Lets the user choose people to assign the selected wall items to, and sends one assignment
 * request for them. newInstance packs the feed and content ids into arguments, and onCreate reads
 * them back. onViewCreated wires the header, which holds the task text, the priority picker and
 * the search field. onActivityCreated then builds the list through loadAssignments, but only once
 * the feed is found. The list is flat: each role header row (type 1) is followed by its user rows
 * (type 0), and items and filteredItems share the same CheckableItem objects. Every tap or search
 * updates row states, then header states, then the adapter, then the confirm item, in that order.
 */
package com.ixvifen.builder;

import android.content.Context;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.ixvifen.builder.comm.RequestId;
import com.ixvifen.builder.comm.UntypedCallback;
import com.ixvifen.builder.comm.msg.AssignmentRequest;
import com.ixvifen.builder.comm.msg.AssignmentResponse;
import com.ixvifen.builder.comm.msg.Priority;
import com.ixvifen.builder.comm.msg.Request;
import com.ixvifen.builder.comm.msg.Response;
import com.ixvifen.builder.common.LinkUtils;
import com.ixvifen.builder.common.RequestSender;
import com.ixvifen.builder.common.StringFormatter;
import com.ixvifen.builder.feed.FeedManager;
import com.ixvifen.builder.feed.Section;
import com.ixvifen.builder.model.CheckableItem;
import com.ixvifen.builder.model.CheckedState;
import com.ixvifen.builder.model.WallItem;
import com.ixvifen.builder.model.bulk.Page;
import com.ixvifen.builder.model.bulk.PageRole;
import com.ixvifen.builder.model.bulk.PageUser;
import com.ixvifen.builder.model.bulk.User;
import com.ixvifen.builder.view.CheckableItemAdapter;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AssignmentFragment extends BaseFragment implements AdapterView.OnItemClickListener, SearchView.OnQueryTextListener {
    private EditText taskEditText;
    private View headerView;
    /**
     * Wall item ids being assigned, taken from the arguments; every one must resolve in
     * wallItemStore for feedId.
     */
    private List<String> contentIds;
    private FeedManager wallItemStore;
    private String feedId;
    private CheckableItemAdapter adapter;
    private ListView listView;
    /**
     * Full ordered list of headers and users; a user under several roles appears as several
     * separate rows.
     */
    private List<CheckableItem> items;
    /**
     * The adapter is built on this very list, so searching clears and refills it in place instead
     * of replacing it.
     */
    private List<CheckableItem> filteredItems;
    private MenuItem confirmMenuItem;
    private List<PageRole> pageRoles;
    private List<User> users;
    /**
     * Role id to user ids; filled only by loadAssignments and read by onItemClick to find a
     * header's users.
     */
    private Map<String, Set<String>> userIdsByRole = new HashMap<>();
    /**
     * Lookups from the later pageRoles loop depend on PageRole equals/hashCode matching these
     * keys.
     */
    private Map<PageRole, List<User>> usersByRole;
    SearchView searchView;
    TextView priorityText;

    /**
     * onCreate throws unless both keys are present; the ids are copied into an ArrayList because
     * Bundle stores string lists in that form.
     */
    public static AssignmentFragment newInstance(String feedId, Collection<String> contentIds) {
        AssignmentFragment assignmentFragment = new AssignmentFragment();
        Bundle args = new Bundle();
        ArrayList<String> arrayList = new ArrayList<>(contentIds);
        args.putStringArrayList("content_ids", arrayList);
        args.putString("feed_id", feedId);
        assignmentFragment.setArguments(args);
        return assignmentFragment;
    }

    /**
     * Works in stages: the profile ids of the selected wall items, then the cached pages of those
     * profiles, then each role's user ids from the page-user links, and finally the ordered row
     * list.
     */
    private void loadAssignments() {
        Set<String> profilesWithPages = new HashSet<>();
        for (String contentId : contentIds) {
            WallItem item = wallItemStore.getWallItem(feedId, contentId);
            String profileId = item.getProfileId();
            if (profileId != null)
                profilesWithPages.add(item.getProfileId());
        }
        Set<String> pageIds = new HashSet<>();
        for (Page page : new ArrayList<>(getApp().getBulkCache().getData().pages.values())) {
            if (page.profileId != null && profilesWithPages.contains(page.profileId)) {
                if (page.pageId != null) {
                    pageIds.add(page.pageId);
                }
            }
        }

        // Collect user ids per role for the selected pages (all pages if none matched).
        for (PageUser user : new HashSet<>(getApp().getBulkCache().getData().pagesUsers.values())) {
            if (!pageIds.contains(user.pageId) && !pageIds.isEmpty())
                continue;

            // Get-or-create the role's set; a set means a user linked to a role through several
            // pages is kept once.
            Set<String> innerSet;
            if (!userIdsByRole.containsKey(user.pageRoleId)) {
                innerSet = new HashSet<>();
                userIdsByRole.put(user.pageRoleId, innerSet);
            } else {
                innerSet = userIdsByRole.get(user.pageRoleId);
            }
            innerSet.add(user.userId);
        }

        usersByRole = new HashMap<>();
        // Turns ids into User objects, e.g. {"r1": {"u1","u2"}} becomes {role r1: [u1, u2]} in set
        // order, which is sorted later per role.
        for (Map.Entry<String, Set<String>> entry: userIdsByRole.entrySet()) {
            PageRole pageRole = getApp().getBulkCache().getData().pageRoles.get(String.valueOf(entry.getKey()));
            List<User> resultUsers = new ArrayList<>();
            Map<String, User> usersCopy = new HashMap<>(getApp().getBulkCache().getData().users);
            for (String userId : entry.getValue()) {
                resultUsers.add(usersCopy.get(userId));
            }
            usersByRole.put(pageRole, resultUsers);
        }
        pageRoles = new ArrayList<>(getApp().getBulkCache().getData().pageRoles.values());
        users = new ArrayList<>(getApp().getBulkCache().getData().users.values());
        Collections.sort(users);

        // The order of pageRoles here fixes the order of header groups in the list.
        Collections.sort(pageRoles);

        items = new ArrayList<>();

        // Users already assigned to any selected item start halfChecked, and neither row taps nor
        // setUserChecked change them.
        Set<String> checkedUserIds = new HashSet<>();
        for (String contentId : contentIds) {
            WallItem item = wallItemStore.getWallItem(feedId, contentId);
            for (String userId : item.getEbuilderData().assignedUsers.keySet()) {
                checkedUserIds.add(userId);
            }
        }

        // Roles with no entry or an empty user list get no header, so every header shown has at
        // least one user row after it.
        for (PageRole role: pageRoles) {
            if (!usersByRole.containsKey(role)) continue;
            if (usersByRole.get(role).size() < 1) continue;
            // The header's starting state is a placeholder; updateHeaderStates derives the real
            // one below.
            CheckableItem item = new CheckableItem(1, CheckedState.unchecked, role);
            items.add(item);

            List<CheckableItem> roleItems = new ArrayList<>();
            for (User user: usersByRole.get(role)) {
                CheckedState state = CheckedState.unchecked;
                if (checkedUserIds.contains(user.userId)) {
                    state = CheckedState.halfChecked;
                }
                CheckableItem checkableItem = new CheckableItem(0, state, user);
                roleItems.add(checkableItem);
            }
            Collections.sort(roleItems, new UserCheckableComparator(this));
            items.addAll(roleItems);
        }

        // A separate list holding the same objects, so state changes made through items show in
        // filteredItems.
        filteredItems = new ArrayList(items);
        updateHeaderStates();
    }

    private View priorityView;

    /**
     * Tapping the priority view opens its context menu. The menu is re-inflated each time it
     * opens, and each item's listener sets both priority and the label. An unmatched id leaves
     * priority unchanged but is still reported as handled.
     */
    private void registerViewListeners(final View view) {
        view.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
                getActivity().getMenuInflater().inflate(R.menu.assign_priority, contextMenu);

                int size = contextMenu.size();
                for (int i = 0; i < size; i++) {
                    contextMenu.getItem(i).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            switch (menuItem.getItemId()) {
                                case R.id.action_high_priority:
                                    priority = Priority.high;
                                    priorityText.setText(R.string.high_priority);
                                    break;
                                case R.id.action_normal_priority:
                                    priority = Priority.normal;
                                    priorityText.setText(R.string.normal_priority);
                                    break;
                                case R.id.action_low_priority:
                                    priority = Priority.low;
                                    priorityText.setText(R.string.low_priority);
                                    break;
                            }
                            return true;
                        }
                    });
                }
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.showContextMenu();
            }
        });
    }

    /**
     * Walks items rather than filteredItems, so rows hidden by a search and the same user under
     * other roles all change together. The argument is compared against userId, and halfChecked
     * rows are left as they are.
     */
    private void setUserChecked(String userName, CheckedState newState) {
        for (CheckableItem item: items) {
            if (item.type != 0) continue;
            User user = (User) item.data;
            if (!user.userId.equals(userName)) continue;
            if (item.checked == CheckedState.halfChecked) continue;
            item.checked = newState;
        }
    }

    /**
     * Relies on onCreateOptionsMenu having set confirmMenuItem. Any non-unchecked row enables it,
     * headers included, so a role whose users are all pre-assigned (header halfChecked) enables
     * confirm by itself.
     */
    private void updateConfirmEnabled() {
        if (items == null || items.size() == 0) {
            confirmMenuItem.setEnabled(false);
            return;
        }

        boolean enabled = false;
        for (CheckableItem item: items) {
            if (item.checked != CheckedState.unchecked) {
                enabled = true;
                break;
            }
        }
        confirmMenuItem.setEnabled(enabled);
    }

    /**
     * Hides the keyboard from both fields, since either may hold input focus when confirm is
     * pressed.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(taskEditText.getWindowToken(), 0);
    }

    private void submitAssignment() {
        // This reads items, so checked users are sent even when the current search hides them. With
        // none, nothing is sent, yet onOptionsItemSelected still navigates back.
        List<User> users = getCheckedUsers();
        if (users.size() < 1) return;
        List<String> ids = new ArrayList<>();
        for (User user: users) {
            ids.add(user.userId);
        }
        String[] idsArray = ids.toArray(new String[ids.size()]);
        // One request covers every content id; priority is normal unless the context menu changed
        // it.
        AssignmentRequest assignmentRequest = new AssignmentRequest(contentIds.toArray(new String[0]), idsArray, priority, taskEditText.getText().toString());
        RequestSender sender = new RequestSender(presenter);
        // The callback interface is untyped, so each override below casts and forwards to a typed
        // handler.
        sender.submit(getCommService().getAssignmentChannel(), assignmentRequest, new UntypedCallback() {
            // The result of the assignment is not handled.
            public void handleResponse(RequestId reqId, AssignmentRequest request, AssignmentResponse response) {

            }

            public void handleTimeout(RequestId reqId, AssignmentRequest request) {

            }

            public void handleError(RequestId reqId, AssignmentRequest request) {

            }

            @Override
            public void onError(RequestId reqId, Request request) {
                handleError(reqId, (AssignmentRequest) request);
            }

            @Override
            public void onResponse(RequestId reqId, Request request, Response response) {
                handleResponse(reqId, (AssignmentRequest) request, (AssignmentResponse) response);
            }

            @Override
            public void onTimeout(RequestId reqId, Request request) {
                handleTimeout(reqId, (AssignmentRequest) request);
            }
        });
    }

    /**
     * Includes halfChecked rows too, so users already assigned are sent again with the new ones.
     * contains() keeps a user listed under several roles to one entry, e.g. u1 checked under roles
     * A and B is returned once.
     */
    private List<User> getCheckedUsers() {
        List<User> result = new ArrayList<>();
        for (CheckableItem item: items) {
            if (item.type != 0) continue;
            if (item.checked == CheckedState.unchecked) continue;

            if (!result.contains((User) item.data)) {
                result.add((User) item.data);
            }
        }
        return result;
    }

    /**
     * Each header's state is fixed when the next header or the list end is reached, from the
     * visible user rows in between. Any unchecked gives unchecked, else any checked gives checked,
     * else any halfChecked gives halfChecked. For example [checked, halfChecked] gives checked,
     * [checked, unchecked] gives unchecked and [halfChecked] gives halfChecked. A header with no
     * rows after it keeps its state.
     */
    private void updateHeaderStates() {
        CheckableItem currentHeaderItem = null;
        Boolean hasUnchecked = false;
        Boolean hasHalfChecked = false;
        Boolean hasChecked = false;
        // Only filteredItems is walked, so during a search a header reflects just its matching
        // users.
        for (CheckableItem item : filteredItems) {
            if (item.type == 1) {
                if (currentHeaderItem != null) {
                    if (hasUnchecked) {
                        currentHeaderItem.checked = CheckedState.unchecked;
                    } else if (hasChecked) {
                        currentHeaderItem.checked = CheckedState.checked;
                    } else if (hasHalfChecked) {
                        currentHeaderItem.checked = CheckedState.halfChecked;
                    }
                    hasUnchecked = false;
                    hasHalfChecked = false;
                    hasChecked = false;
                }
                currentHeaderItem = item;
            }

            if (item.type != 0) continue;
            switch (item.checked) {
                case checked:
                    hasChecked = true;
                    break;
                case halfChecked:
                    hasHalfChecked = true;
                    break;
                case unchecked:
                    hasUnchecked = true;
                    break;
            }
        }
        // Settles the last group, which no following header closes.
        if (currentHeaderItem != null) {
            if (hasUnchecked) {
                currentHeaderItem.checked = CheckedState.unchecked;
            } else if (hasChecked) {
                currentHeaderItem.checked = CheckedState.checked;
            } else if (hasHalfChecked) {
                currentHeaderItem.checked = CheckedState.halfChecked;
            }
        }
    }

    private void notifyAdapterChanged() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Runs after onViewCreated, so listView and headerView exist here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        wallItemStore = Section.FeedCacheHolder.getFeedManager();
        if (!wallItemStore.containsFeed(feedId)) {
            // Feed is no longer available.
            getPresenter().goBack();
        } else {
            loadAssignments();
            getPresenter().showMessage(R.string.assign_title);

            // Built after loadAssignments, because filteredItems is only created there.
            adapter = new CheckableItemAdapter(getActivity(), filteredItems);
            // The header view is added before setAdapter, since older ListView versions reject
            // headers added after an adapter is set.
            listView.addHeaderView(headerView);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
        }
    }

    /**
     * Arguments are read before super.onCreate; missing ones throw InvalidParameterException.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        Bundle args = getArguments();

        if (args == null || !args.containsKey("content_ids") || !args.containsKey("feed_id")) {
            throw new InvalidParameterException("No arguments got in AssignmentFragment");
        }
        contentIds = args.getStringArrayList("content_ids");
        feedId = args.getString("feed_id");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first replaces any items the activity already put in the menu.
        menu.clear();
        inflater.inflate(R.menu.assign, menu);
        // Assumes the confirm action is the first item of R.menu.assign.
        confirmMenuItem = menu.getItem(0);
        updateConfirmEnabled();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_assignment, null);
        return view;
    }

    /**
     * The position counts the list header view. getItemIdAtPosition returns the adapter id, which
     * is used as an index into filteredItems, so adapter ids must equal positions.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        i = (int) adapterView.getItemIdAtPosition(i);
        // the list header itself has no item
        if (i < 0) return;
        CheckedState state = filteredItems.get(i).checked;
        // A header tap, unless the header is halfChecked, applies one state to every visible user
        // of that role. A checked header unchecks them, and otherwise they become checked; e.g.
        // users u1 checked and u2 unchecked under an unchecked header both become checked.
        if (filteredItems.get(i).type == 1) {
            if (state == CheckedState.halfChecked) return;
            String currentRole = ((PageRole) filteredItems.get(i).data).pageRoleId;

            Map<String, CheckedState> changes = new HashMap<>();
            for (CheckableItem item: filteredItems) {
                if (item.type != 0) continue;
                User user = (User) item.data;
                String userId = user.userId;

                // Membership uses the role's id set, not the row's place under the header, so rows
                // of the same user under other headers are matched too.
                if (!userIdsByRole.get(currentRole).contains(userId)) continue;
                if (state == CheckedState.checked) {
                    changes.put(userId, CheckedState.unchecked);
                } else {
                    changes.put(userId, CheckedState.checked);
                }
            }

            // Changes are gathered first and applied per user id, so a user seen in several rows
            // is set once through setUserChecked.
            for (Map.Entry<String, CheckedState> entry: changes.entrySet()) {
                setUserChecked(entry.getKey(), entry.getValue());
            }
        } else if (filteredItems.get(i).type == 0) {
            User user = (User) filteredItems.get(i).data;
            String userId = user.userId;
            if (state == CheckedState.checked) {
                setUserChecked(userId, CheckedState.unchecked);
            } else if (state == CheckedState.unchecked) {
                setUserChecked(userId, CheckedState.checked);
            } else {
                return;
            }
        }
        // Header states must be recomputed before redrawing, and the confirm state follows the new
        // row states.
        updateHeaderStates();
        notifyAdapterChanged();
        updateConfirmEnabled();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // Goes back even when no user is checked and nothing was sent.
            case R.id.action_assign_confirm:
                hideKeyboard();
                submitAssignment();
                presenter.goBack();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * Always returns true, so every keystroke refilters right away.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        if (newText.isEmpty()) {
            filteredItems.clear();
            for (CheckableItem item: items) {
                filteredItems.add(item);
            }
            updateHeaderStates();
            notifyAdapterChanged();
        } else {
            // A user matches when its normalized "first last" name contains the normalized query.
            // Each header is added once, before its first match, and headers without matches are
            // dropped. E.g. for role A with Ann Lee and Bob Ray, a query matching only Ann yields
            // [A header, Ann row].
            filteredItems.clear();
            CheckableItem currentHeader = null;
            boolean headerAdded = false;
            for (CheckableItem item: items) {
                if (item.type == 1) {
                    updateHeaderStates();
                    currentHeader = item;
                    headerAdded = false;
                }
                if (item.type != 0) continue;

                User user = (User) item.data;
                String name = user.firstName + " " + user.lastName;
                name = StringFormatter.normalize(name);

                if (name.contains(StringFormatter.normalize(newText))) {
                    if (!headerAdded && currentHeader != null) {
                        headerAdded = true;
                        filteredItems.add(currentHeader);
                    }
                    filteredItems.add(item);
                }
            }
            updateHeaderStates();
            notifyAdapterChanged();
        }
        return true;
    }

    /**
     * Returning false lets SearchView perform its default submit action.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    View headView;

    /**
     * The header layout is inflated here without a parent and added to the list in
     * onActivityCreated. The task field and priority picker are looked up inside headView, while
     * the search view is looked up on headerView.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = (ListView) view.findViewById(R.id.listView);
        headerView = LayoutInflater.from(view.getContext()).inflate(R.layout.fragment_assignment_header, null);
        headView = headerView.findViewById(R.id.assign_head);
        taskEditText = (EditText) headView.findViewById(R.id.et_assignment_task);
        searchView = (SearchView) headerView.findViewById(R.id.searchView);
        LinkUtils.setupSearchView(searchView, getActivity());
        priorityView = headView.findViewById(R.id.assignment_priority);
        priorityText = (TextView) priorityView.findViewById(R.id.assign_prioritytext);

        // Reads focus when it runs rather than when the event fires, so after the delay it sees
        // the settled focus: headView is hidden while search has focus and shown otherwise.
        hideFocusRunnable = new Runnable() {
            @Override
            public void run() {
                headView.setVisibility(searchView.hasFocus() ? View.GONE : View.VISIBLE);
            }
        };
        // A drag or fling clears search focus, which in turn brings headView back through the
        // focus listener.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
                        || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    searchView.clearFocus();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
        registerViewListeners(priorityView);
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Hide the header while the search field has focus.
                if (handler != null && hideFocusRunnable != null) {
                    // Removing the pending run first merges quick focus changes into one update
                    // 200 ms after the last.
                    handler.removeCallbacks(hideFocusRunnable);
                    handler.postDelayed(hideFocusRunnable, 200);
                }
            }
        });
        searchView.setOnQueryTextListener(this);
    }

    Runnable hideFocusRunnable;
    /**
     * Starts at normal; changed only by the priority context menu and read by submitAssignment.
     */
    Priority priority = Priority.normal;
}
