/*
 * Edits a feed filter held in a MyFilter and then applies it to the current feed, optionally
 * saving it under a name. Each filter row opens a picker fragment filled from the bulk data cache
 * and tagged with a usage key. The picked items come back through onSelectionDone, which replaces
 * the matching list in the filter and marks it changed. Which rows show depends on the current
 * feed's basic type: onCreate looks it up through loadFeedTypeFilters before any view is bound.
 * Rows are bound in onViewCreated, while the switches, search field and toggles are rebound on
 * every onResume. The filter survives recreation as Gson JSON in the saved state, and submitting
 * either applies it at once or goes through a name dialog.
 */
package com.ixvifen.builder;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.reflect.TypeToken;
import com.ixvifen.builder.comm.FilterAddCallback;
import com.ixvifen.builder.comm.FilterChangeCallback;
import com.ixvifen.builder.comm.RequestId;
import com.ixvifen.builder.comm.msg.FilterAddRequest;
import com.ixvifen.builder.comm.msg.FilterAddResponse;
import com.ixvifen.builder.comm.msg.FilterChangeRequest;
import com.ixvifen.builder.comm.msg.FilterChangeResponse;
import com.ixvifen.builder.comm.msg.Request;
import com.ixvifen.builder.comm.msg.Response;
import com.ixvifen.builder.common.EnumLabels;
import com.ixvifen.builder.common.GsonProvider;
import com.ixvifen.builder.common.Navigation;
import com.ixvifen.builder.common.RequestSender;
import com.ixvifen.builder.common.StringFormatter;
import com.ixvifen.builder.common.TimeUtils;
import com.ixvifen.builder.feed.FeedManager;
import com.ixvifen.builder.feed.Section.FeedCacheHolder;
import com.ixvifen.builder.model.CheckableObject;
import com.ixvifen.builder.model.FeedMapping;
import com.ixvifen.builder.model.FeedType;
import com.ixvifen.builder.model.MyFilter;
import com.ixvifen.builder.model.OutboxStatus;
import com.ixvifen.builder.model.PublisherContentType;
import com.ixvifen.builder.model.PublisherType;
import com.ixvifen.builder.model.Status;
import com.ixvifen.builder.model.bulk.BasicFeedType;
import com.ixvifen.builder.model.bulk.CompetitionPage;
import com.ixvifen.builder.model.bulk.Filter;
import com.ixvifen.builder.model.bulk.FilterTypes;
import com.ixvifen.builder.model.bulk.Label;
import com.ixvifen.builder.model.bulk.Page;
import com.ixvifen.builder.model.bulk.PageRole;
import com.ixvifen.builder.model.bulk.PageTag;
import com.ixvifen.builder.model.bulk.User;
import com.ixvifen.builder.view.AttachmentTypeAdapter;
import com.ixvifen.builder.view.CheckableLabelAdapter;
import com.ixvifen.builder.view.CheckableNameAdapter;
import com.ixvifen.builder.view.CheckableObjectAdapter;
import com.ixvifen.builder.view.CheckablePageRoleAdapter;
import com.ixvifen.builder.view.CheckableTextAdapter;
import com.ixvifen.builder.view.CheckableTextProvider;
import com.ixvifen.builder.view.CheckableUserAdapter;
import com.ixvifen.builder.view.OutboxStatusAdapter;
import com.ixvifen.builder.view.PublisherTypeAdapter;
import com.ixvifen.builder.view.SortByTypeAdapter;
import com.ixvifen.builder.view.StatusAdapter;

import java.lang.reflect.Type;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Lets the user build a feed {@link com.ixvifen.builder.model.bulk.Filter}, apply it and save it under a name.
 */

public class FeedFilterFragment extends BaseFragment implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener, FilterCallback,
        SelectionListener, ResultListener, OnFilterSelectedListener {
    // save parameters
    private static final String FILTER_DATA_SAVE = "filter_data_save";
    /**
     * Bundle key for the scroll offset that onDestroyView captures into scrollPosition and
     * bindScrollView reads back after recreation.
     */
    private static final String FEED_FILTER_FRAGMENT_SCROLL_POS = "feed_filter_fragment_scroll_pos";
    /**
     * Bundle key that onCreate requires in the arguments and throws without. It is also written to
     * the saved state, so a recreated fragment keeps the mode it had when saved, which
     * onFilterSelected may have changed, rather than the mode it was created with.
     */
    private static final String EDIT_MODE = "edit_mode";
    // selectors keys
    private static final String COMPETITION_PAGES = "competition pages";
    private static final String STATUS = "status";
    private static final String MANAGED_PAGES = "managed_pages";
    private static final String ASSIGNMENT = "assignment";
    private static final String LABELS = "labels";
    private static final String CREATED_BY = "created_by";
    private static final String MENTIONED_USER_IN_INT_CHAT = "mentioned_user_in_int_chat";
    private static final String ASSIGNMENT_ROLES = "assignment_roles";
    private static final String ATTACHMENT = "attachment";
    private static final String OUTBOX_ATTACHMENT = "outbox_attachment";
    private static final String PUBLISHED_BY = "published_by";
    private static final String OUTBOX_PUBLISHER_CONTENT_TYPE = "outbox_publisher_content_type";
    private static final String RANGE = "range";
    private static final String SORTED_BY = "sorted_by";
    private static final String PAGE_TAGS = "page_tags";
    private static final String PUBLISHER_TYPE = "publisher_type";
    private static final String OUTBOX_STATUS = "outbox_status";

    /**
     * Request code under which the saved-filters list is opened with this fragment as its target;
     * its value 0 is the same code the date and name dialogs use.
     */
    private static final int ACTION_APPLY_FILTER = 0;

    /**
     * True when an existing saved filter is being edited. Then an unchanged filter is applied on
     * submit without a name prompt, and the title bar shows the filter's name instead of the
     * generic title.
     */
    private Boolean editMode = false;

    /**
     * Filter kinds the current feed type supports; each bind method hides its row when its kind is
     * missing. It is never null once onCreate has run, because loadFeedTypeFilters falls back to
     * an empty set.
     */
    private Set<FilterTypes> visibleFilterTypes;
    /**
     * Registered on the event bus in onCreate and unregistered in onDestroy, so it only receives
     * events while this fragment exists; it is built with a reference to this fragment.
     */
    private BulkDataHandler eventSubscriber = new BulkDataHandler(this);
    /**
     * Built anew by every saveFilter call around the presenter, then used to submit the filter-add
     * request.
     */
    private RequestSender filterSaver;
    private ScrollView scrollView;
    /**
     * Filter being edited. The factory methods set it directly, saved state or onFilterSelected
     * may replace it, and every picker result, switch and toggle changes it in place.
     */
    MyFilter filter;
    /**
     * Vertical scroll offset kept across view recreation: onDestroyView stores it and
     * onSaveInstanceState writes it out.
     */
    private int scrollPosition = 0;
    /**
     * Set by any picker result, switch, toggle or search editor action. In edit mode submitFilter
     * checks it to decide between applying at once and asking for a name.
     */
    boolean filterChanged = false;
    /**
     * Set when a saved filter is picked. In onResume the toggles and switches are brought in line
     * with the new filter while the listeners attached on an earlier resume are still on them, so
     * onCheckedChanged sets filterChanged. This flag lets onResume clear that afterwards, leaving
     * the picked filter counted as unchanged.
     */
    boolean filterReplaced = false;

    private View savedFiltersItem;
    private TextView savedFiltersCount;
    private View managedPageItem;
    private TextView managedPageCount;
    private View competitionPageItem;
    private TextView competitionPageCount;
    private View pageTagsItem;
    private TextView pageTagsCount;
    private View createdByItem;
    private TextView createdByCount;
    private View labelItem;
    private TextView labelCount;
    private View sortedByItem;
    private TextView sortedByCount;
    private View statusItem;
    private TextView statusCount;
    private View outboxStatusItem;
    private TextView outboxStatusCount;
    private View assignmentUsersItem;
    private TextView assignmentUsersCount;
    private View assignmentRolesItem;
    private TextView assignmentRolesCount;
    private EditText searchField;
    private View mentionedInChatItem;
    private TextView mentionedInChatCount;
    private View attachmentsItem;
    private TextView attachmentsCount;
    private View outboxAttachmentsItem;
    private TextView outboxAttachmentsCount;
    private View publishedByItem;
    private TextView publishedByCount;
    private View rangeItem;
    private TextView rangeCount;
    private View outboxContentTypeItem;
    private TextView outboxContentTypeCount;
    /**
     * Value text of the date row: either a date-type label or a formatted since-to range, written
     * by refreshDateValue.
     */
    private TextView dateValue;

    /**
     * hideItemAndNext compares against this header so that hiding the last basic row never hides
     * the advanced section's header too.
     */
    TextView advancedFiltersHeader;

    /**
     * The three network toggles mirror the filter's useFacebook, useTwitter and useGplus flags;
     * they are bound on each onResume.
     */
    private ToggleButton facebookToggle;
    private ToggleButton twitterToggle;
    private ToggleButton gplusToggle;
    /**
     * Shown or hidden by the isDeleted and isArchived filter kinds; their checked state writes
     * filter.isDeleted and filter.isArchived through onCheckedChanged.
     */
    private SwitchCompat isDeletedSwitch;
    private SwitchCompat isArchivedSwitch;
    private View publisherTypeItem;
    private TextView publisherTypeCount;

    /**
     * Adapts the channel's untyped callbacks to typed ones by casting the request and response.
     * The casts hold only while this listener is submitted with FilterAddRequest, as saveFilter
     * does. The typed handlers have empty bodies, so a save's response, timeout or error leaves
     * this screen as it is.
     */
    private FilterAddCallback filterAddListener = new FilterAddCallback() {
        public void handleResponse(RequestId t, FilterAddRequest q, FilterAddResponse p) {
        }

        public void handleTimeout(RequestId t, FilterAddRequest q) {
        }

        public void handleError(RequestId t, FilterAddRequest q) {
        }

        @Override
        public void onError(RequestId t, Request q) {
            handleError(t, (FilterAddRequest) q);
        }

        @Override
        public void onResponse(RequestId t, Request q, Response p) {
            // A response of any type other than FilterAddResponse would raise ClassCastException
            // at this cast.
            handleResponse(t, (FilterAddRequest) q, (FilterAddResponse) p);
        }

        @Override
        public void onTimeout(RequestId t, Request q) {
            handleTimeout(t, (FilterAddRequest) q);
        }
    };
    /**
     * Same adapter shape as filterAddListener, but for filter-change requests: each untyped
     * callback casts to FilterChangeRequest or FilterChangeResponse and forwards to a typed
     * handler with an empty body.
     */
    private FilterChangeCallback filterChangeListener = new FilterChangeCallback() {
        public void handleResponse(RequestId t, FilterChangeRequest q, FilterChangeResponse p) {
        }

        public void handleTimeout(RequestId t, FilterChangeRequest q) {
        }

        public void handleError(RequestId t, FilterChangeRequest q) {
        }

        @Override
        public void onError(RequestId t, Request q) {
            handleError(t, (FilterChangeRequest) q);
        }

        @Override
        public void onResponse(RequestId t, Request q, Response p) {
            handleResponse(t, (FilterChangeRequest) q, (FilterChangeResponse) p);
        }

        @Override
        public void onTimeout(RequestId t, Request q) {
            handleTimeout(t, (FilterChangeRequest) q);
        }
    };

    /**
     * Unboxes the Boolean field.
     */
    private boolean isEditMode() {
        return editMode;
    }

    /**
     * This and the helpers below turn the size of one filter list into a row's count text through
     * countText, so an empty list shows no number; refreshCounts calls them all.
     */
    private String managedPagesText() {
        return countText(filter.managedPages.size());
    }

    private String competitionPagesText() {
        return countText(filter.competitionPages.size());
    }

    private String pageTagsText() {
        return countText(filter.pageTags.size());
    }

    private String labelsText() {
        return countText(filter.labels.size());
    }

    private String publisherTypeText() {
        return countText(filter.publisherType.size());
    }

    private String sortByText() {
        return countText(filter.sortBy.size());
    }

    private String outboxStatusText() {
        return countText(filter.outboxStatus.size());
    }

    private String statusText() {
        return countText(filter.status.size());
    }

    private String assignedToText() {
        return countText(filter.assignedTo.size());
    }

    private String assignedRolesText() {
        return countText(filter.assignedPageRoles.size());
    }

    /**
     * Unlike the other helpers, the saved-filters row shows the filter's name rather than a count;
     * it is null for a filter that was never named.
     */
    private String filterNameText() {
        return filter.filterName;
    }

    private String createdByText() {
        return countText(filter.createdBy.size());
    }

    private String mentionedInChatText() {
        return countText(filter.mentionedInInternalChat.size());
    }

    private String attachmentsText() {
        return countText(filter.attachments.size());
    }

    private String outboxAttachmentsText() {
        return countText(filter.outboxAttachmentTypes.size());
    }

    private String publishedByText() {
        return countText(filter.publishedByProfileIds.size());
    }

    private String rangeText() {
        return countText(filter.rangeFields.size());
    }

    private String outboxContentTypeText() {
        return countText(filter.outboxPublisherContentType.size());
    }

    /**
     * Requires a focused view in the activity window: its window token tells the input method
     * manager which window's keyboard to close, and flag 0 closes it without conditions.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getActivity().getWindow().getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Opens the saved-filters list with the current filter's id and targets this fragment under
     * ACTION_APPLY_FILTER, so the list can report back here.
     */
    private void showSavedFiltersDialog() {
        AppController controller = AppController.newInstance(filter.filterId);
        controller.setTargetFragment(this, ACTION_APPLY_FILTER);
        showFragment(controller);
    }

    /**
     * Outbox filters offer only createdTime and publishTime, while other filters offer every
     * SortByType. Options are listed by localized caption in case-insensitive order, and each is
     * checked when its enum name is already in filter.sortBy. Unlike the other pickers, this one
     * is opened with false as the fourth argument.
     */
    private void showSortByDialog() {
        List<CheckableObject> adapterItems = new ArrayList<CheckableObject>();
        // Keyed by the localized caption so the sorted caption list can be mapped back to its
        // enum; two values with the same caption would collapse into one entry.
        Map<String, Filter.SortByType> sortByValues = new HashMap<String, Filter.SortByType>() {
            {
            }
        };

        if (filter.getIsOutboxFilter()) {
            sortByValues.put(getString(EnumLabels.sortByLabel(Filter.SortByType.createdTime)), Filter.SortByType.createdTime);
            sortByValues.put(getString(EnumLabels.sortByLabel(Filter.SortByType.publishTime)), Filter.SortByType.publishTime);
        } else {
            for (Filter.SortByType item : Filter.SortByType.values()) {
                sortByValues.put(getString(EnumLabels.sortByLabel(item)), item);
            }
        }

        // Sorting by caption gives the order the user reads rather than enum or hash order;
        // captions "b", "A", "c" come out as "A", "b", "c".
        List<String> optionsCaption = new ArrayList<String>(sortByValues.keySet());
        Collections.sort(optionsCaption, String.CASE_INSENSITIVE_ORDER);
        for (String caption : optionsCaption) {
            // Options are stored by enum name, so the check compares strings, and the row object
            // is the name; onSelectionDone casts each returned item for this usage to String.
            Boolean checked = filter.sortBy.contains(sortByValues.get(caption).name());
            adapterItems.add(new CheckableObject(checked, sortByValues.get(caption).name()));
        }

        SelectItemFragment sif = SelectItemFragment.newInstance(this, SORTED_BY,
                new SortByTypeAdapter(getActivity(), R.layout.listitem_checkable, adapterItems),
                false,
                R.string.select_sort_by_type_title);

        showFragment(sif);
    }

    /**
     * Delegates to Navigation with every cached page and the current managed page ids.
     * onSelectionDone's MANAGED_PAGES branch expects Page objects and keeps their pageId.
     */
    private void showManagedPagesDialog() {
        showFragment(Navigation.showManagedPagesPicker(this, getActivity(),
                getApp().getBulkDataCache().getData().pages.values(),
                filter.managedPages, true));
    }

    /**
     * Copies the cache's competition pages into a list so they can be sorted in CompetitionPage's
     * natural order. Each row holds the whole page and is checked when its id is in
     * filter.competitionPages; onSelectionDone reduces the chosen pages back to ids.
     */
    private void showCompetitionPagesDialog() {
        List<CheckableObject> adapterItems = new ArrayList<CheckableObject>();

        List<CompetitionPage> competitionPages = new ArrayList<CompetitionPage>(
                getApp().getBulkDataCache().getData().competitionPages.values());
        Collections.sort(competitionPages);

        for (CompetitionPage p : competitionPages) {
            Boolean checked = filter.competitionPages.contains(p.competitionPageId);
            adapterItems.add(new CheckableObject(checked, p));
        }

        SelectItemFragment sif = SelectItemFragment.newInstance(this, COMPETITION_PAGES, new CheckableObjectAdapter(
                        getActivity(), R.layout.listitem_checkable, adapterItems), true,
                R.string.select_competition_page);

        showFragment(sif);
    }

    /**
     * Page tags are sorted in their natural order and checked by getId. The text provider labels
     * each row with the tag's name, and onSelectionDone stores the pageTagId of every chosen tag.
     */
    private void showPageTagsDialog() {
        List<CheckableObject> adapterItems = new ArrayList<CheckableObject>();

        List<PageTag> pageTags = new ArrayList<PageTag>(
                getApp().getBulkDataCache().getData().pageTags.values());
        Collections.sort(pageTags);

        for (PageTag pt : pageTags) {
            Boolean checked = filter.pageTags.contains(pt.getId());
            adapterItems.add(new CheckableObject(checked, pt));
        }

        SelectItemFragment sif = SelectItemFragment.newInstance(this, PAGE_TAGS, new CheckableTextAdapter(
                        getActivity(), R.layout.listitem_checkable, adapterItems,
                        new CheckableTextProvider() {
                            @Override
                            public String getLabel(CheckableObject ci) {
                                // The cast holds because every row built above wraps a PageTag.
                                return ((PageTag) ci.object).name;
                            }
                        }), true,
                R.string.select_page_tags);

        showFragment(sif);
    }

    /**
     * Labels are sorted in their natural order and checked when their labelId is already in
     * filter.labels; the rows hold the Label objects, which onSelectionDone turns back into ids.
     */
    private void showLabelsDialog() {
        List<CheckableObject> adapterItems = new ArrayList<CheckableObject>();

        List<Label> labels = new ArrayList<Label>(
                getApp().getBulkDataCache().getData().labels.values());
        Collections.sort(labels);

        for (Label l : labels) {
            Boolean checked = filter.labels.contains(l.labelId);
            adapterItems.add(new CheckableObject(checked, l));
        }

        SelectItemFragment sif = SelectItemFragment.newInstance(this, LABELS, new CheckableLabelAdapter(
                        getActivity(), R.layout.listitem_checkable, adapterItems), true,
                R.string.select_label);

        showFragment(sif);
    }

    /**
     * Lists every Status by localized caption in case-insensitive order, checked by enum name; the
     * rows hold names, which onSelectionDone copies into filter.status.
     */
    private void showStatusDialog() {
        List<CheckableObject> adapterItems = new ArrayList<CheckableObject>();
        Map<String, Status> optionValues = new HashMap<String, Status>() {
            {
            }
        };

        for (Status s : Status.values()) {
            optionValues.put(getString(EnumLabels.statusLabel(s)), s);
        }

        List<String> optionsCaption = new ArrayList<String>(optionValues.keySet());
        Collections.sort(optionsCaption, String.CASE_INSENSITIVE_ORDER);
        for (String caption : optionsCaption) {
            Boolean checked = filter.status.contains(optionValues.get(caption).name());
            adapterItems.add(new CheckableObject(checked, optionValues.get(caption).name()));
        }

        SelectItemFragment sif = SelectItemFragment.newInstance(this, STATUS,
                new StatusAdapter(getActivity(), R.layout.listitem_checkable, adapterItems), true,
                R.string.select_status_title);

        showFragment(sif);
    }

    /**
     * Same caption-to-enum approach for every PublisherType, with selections kept as enum names in
     * filter.publisherType.
     */
    private void showPublisherTypeDialog() {
        List<CheckableObject> adapterItems = new ArrayList<CheckableObject>();
        Map<String, PublisherType> optionValues = new HashMap<String, PublisherType>() {
            {
            }
        };

        for (PublisherType i : PublisherType.values()) {
            optionValues.put(getString(EnumLabels.publisherTypeLabel(i)), i);
        }

        List<String> optionsCaption = new ArrayList<String>(optionValues.keySet());
        Collections.sort(optionsCaption, String.CASE_INSENSITIVE_ORDER);
        for (String caption : optionsCaption) {
            Boolean checked = filter.publisherType.contains(optionValues.get(caption).name());
            adapterItems.add(new CheckableObject(checked, optionValues.get(caption).name()));
        }

        SelectItemFragment sif = SelectItemFragment.newInstance(this, PUBLISHER_TYPE,
                new PublisherTypeAdapter(getActivity(), R.layout.listitem_checkable, adapterItems), true,
                R.string.select_publisher_type_title);

        showFragment(sif);
    }

    /**
     * Same caption-to-enum approach for every OutboxStatus, with selections kept as enum names in
     * filter.outboxStatus.
     */
    private void showOutboxStatusDialog() {
        List<CheckableObject> adapterItems = new ArrayList<CheckableObject>();
        Map<String, OutboxStatus> optionValues = new HashMap<String, OutboxStatus>() {
            {
            }
        };

        for (OutboxStatus os : OutboxStatus.values()) {
            optionValues.put(getString(EnumLabels.outboxStatusLabel(os)), os);
        }

        List<String> optionsCaption = new ArrayList<String>(optionValues.keySet());
        Collections.sort(optionsCaption, String.CASE_INSENSITIVE_ORDER);
        for (String caption : optionsCaption) {
            Boolean checked = filter.outboxStatus.contains(optionValues.get(caption).name());
            adapterItems.add(new CheckableObject(checked, optionValues.get(caption).name()));
        }

        SelectItemFragment s = SelectItemFragment.newInstance(this, OUTBOX_STATUS, new OutboxStatusAdapter(
                        getActivity(), R.layout.listitem_checkable, adapterItems), true,
                R.string.select_outbox_status_title);

        showFragment(s);
    }

    /**
     * The passed list only decides which users start checked; the confirmed picks replace
     * filter.assignedTo in onSelectionDone under the ASSIGNMENT tag.
     */
    private void showAssignmentDialog() {
        showUsersDialog(ASSIGNMENT, R.string.select_assignment, filter.assignedTo);
    }

    /**
     * Role picker for assignment, seeded from filter.assignedPageRoles and answered under
     * ASSIGNMENT_ROLES.
     */
    private void showAssignmentRolesDialog() {
        showRolesDialog(ASSIGNMENT_ROLES, R.string.select_assignment_roles, filter.assignedPageRoles);
    }

    /**
     * User picker for creators, seeded from filter.createdBy and answered under CREATED_BY.
     */
    private void showCreatedByDialog() {
        showUsersDialog(CREATED_BY, R.string.select_created_by, filter.createdBy);
    }

    /**
     * User picker for internal-chat mentions, seeded from filter.mentionedInInternalChat and
     * answered under MENTIONED_USER_IN_INT_CHAT.
     */
    private void showMentionedInChatDialog() {
        showUsersDialog(MENTIONED_USER_IN_INT_CHAT,
                R.string.select_mentioned_user_in_int_chat,
                filter.mentionedInInternalChat);
    }

    /**
     * Lists every AttachmentType by localized caption in case-insensitive order, checked by enum
     * name; the chosen names replace filter.attachments.
     */
    private void showAttachmentDialog() {
        List<CheckableObject> adapterItems = new ArrayList<CheckableObject>();
        Map<String, Filter.AttachmentType> optionValues = new HashMap<String, Filter.AttachmentType>() {
            {
            }
        };

        for (Filter.AttachmentType i : Filter.AttachmentType.values()) {
            optionValues.put(getString(EnumLabels.attachmentTypeLabel(i)), i);
        }

        List<String> optionsCaption = new ArrayList<String>(optionValues.keySet());
        Collections.sort(optionsCaption, String.CASE_INSENSITIVE_ORDER);
        for (String caption : optionsCaption) {
            Boolean checked = filter.attachments.contains(optionValues.get(caption).name());
            adapterItems.add(new CheckableObject(checked, optionValues.get(caption).name()));
        }

        SelectItemFragment s = SelectItemFragment.newInstance(this, ATTACHMENT, new AttachmentTypeAdapter(
                        getActivity(), R.layout.listitem_checkable, adapterItems), true,
                R.string.select_attachment_title);

        showFragment(s);
    }

    /**
     * Lists every OutboxAttachmentType by caption. Because rows hold only the enum name, the text
     * provider has to turn that name back into the enum to show its caption.
     */
    private void showOutboxAttachmentDialog() {
        List<CheckableObject> adapterItems = new ArrayList<CheckableObject>();
        Map<String, Filter.OutboxAttachmentType> optionValues = new HashMap<String, Filter.OutboxAttachmentType>() {
            {
            }
        };

        for (Filter.OutboxAttachmentType i : Filter.OutboxAttachmentType.values()) {
            optionValues.put(getString(EnumLabels.outboxAttachmentTypeLabel(i)), i);
        }

        List<String> optionsCaption = new ArrayList<String>(optionValues.keySet());
        Collections.sort(optionsCaption, String.CASE_INSENSITIVE_ORDER);
        for (String caption : optionsCaption) {
            Boolean checked = filter.outboxAttachmentTypes.contains(optionValues.get(caption).name());
            adapterItems.add(new CheckableObject(checked, optionValues.get(caption).name()));
        }

        SelectItemFragment sif = SelectItemFragment.newInstance(this, OUTBOX_ATTACHMENT,
                new CheckableTextAdapter(
                        getActivity(),
                        R.layout.listitem_checkable,
                        adapterItems,
                        new CheckableTextProvider() {
                            public String getLabel(CheckableObject ci) {
                                // valueOf turns the stored name back into the enum to look up its
                                // caption; it would throw for a name that is not an
                                // OutboxAttachmentType constant, and every row built above holds
                                // one.
                                return getString(EnumLabels.outboxAttachmentTypeLabel(Filter.OutboxAttachmentType.valueOf((String) ci.object)));
                            }
                        }), true,
                R.string.select_outbox_attachment_title
        );

        showFragment(sif);
    }

    /**
     * When the current feed already has a filter, it is copied into a MyFilter and opened in edit
     * mode. Otherwise a fresh MyFilter is opened with edit mode false. In both cases the feed's
     * editability is passed to the MyFilter constructor.
     */
    public static FeedFilterFragment newInstance() {
        FeedManager f = FeedCacheHolder.getInstance();
        FeedFilterFragment fragment;

        if (f.getCurrentFilter() != null) {
            fragment = FeedFilterFragment.createWithFilter(
                    new MyFilter(f.getCurrentFilter(), f.isCurrentFeedEditable()), true);
        } else {
            fragment = new FeedFilterFragment();
            // The filter goes straight into the field rather than into the arguments; after
            // process recreation onCreate restores it from the saved state instead.
            fragment.filter = new MyFilter(f.isCurrentFeedEditable());

            Bundle args = new Bundle();
            args.putBoolean(EDIT_MODE, false);

            fragment.setArguments(args);
        }

        return fragment;
    }

    /**
     * Sets the given filter's isOutboxFilter to whether the current feed is editable, so the
     * outbox-only options follow the current feed and not the place the filter came from. The
     * caller's object is changed and kept, not copied.
     */
    public static FeedFilterFragment createWithFilter(MyFilter filter, boolean editMode) {
        FeedFilterFragment fragment = new FeedFilterFragment();

        Bundle args = new Bundle();
        args.putBoolean(EDIT_MODE, editMode);
        filter.isOutboxFilter = FeedCacheHolder.getInstance().isCurrentFeedEditable();
        fragment.filter = filter;

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The saved-filters row is always shown and clickable. Its count field holds the filter's
     * name, which refreshCounts fills in.
     */
    private void bindSavedFiltersItem(View rootView) {
        savedFiltersItem = rootView.findViewById(R.id.item_saved_filters);
        savedFiltersItem.setOnClickListener(this);
        ((TextView) savedFiltersItem.findViewById(R.id.text))
                .setText(getResources().getString(R.string.saved_filters));
        savedFiltersCount = ((TextView) savedFiltersItem.findViewById(R.id.count));
    }

    /**
     * Keeps a reference to the advanced header so hideItemAndNext can avoid hiding it.
     */
    private void bindHeaders(View rootView) {
        ((TextView) rootView.findViewById(R.id.header_basic_filters))
                .setText(getResources().getString(R.string.basic_filters));
        advancedFiltersHeader = ((TextView) rootView.findViewById(R.id.header_advanced_filters));
        advancedFiltersHeader.setText(getResources().getString(R.string.advanced_filters));
    }

    /**
     * Only reads the saved offset when the bundle has it. Across a view recreation within the same
     * instance, scrollPosition already holds the value from onDestroyView.
     */
    private void bindScrollView(View rootView, Bundle savedInstanceState) {
        scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);
        if (savedInstanceState != null && savedInstanceState.containsKey(FEED_FILTER_FRAGMENT_SCROLL_POS)) {
            scrollPosition = savedInstanceState.getInt(FEED_FILTER_FRAGMENT_SCROLL_POS);
        }
    }

    /**
     * The count fields of hidden rows are never looked up and stay null, so refreshCounts writes
     * through this guard instead of calling setText directly.
     */
    private void setTextIfPresent(TextView textField, String text) {
        if (textField != null) {
            textField.setText(text);
        }
    }

    /**
     * Stores the switch state as a Boolean; bindDeletedSwitch treats a null value as unchecked.
     */
    private void setDeleted(Boolean isDeleted) {
        filter.isDeleted = isDeleted;
    }

    private void setArchived(Boolean isArchived) {
        filter.isArchived = isArchived;
    }

    /**
     * Shared by the assignment, created-by and mentioned-in-chat rows. It lists every cached user
     * in natural order and checks those whose userId is in selectedUsers. The usage tag tells
     * onSelectionDone which list to replace with the chosen users' userIds.
     */
    private void showUsersDialog(String usage, int titleResId, List<String> selectedUsers) {
        List<CheckableObject> adapterItems = new ArrayList<CheckableObject>();

        List<User> users = new ArrayList<User>(
                getApp().getBulkDataCache().getData().users.values());
        Collections.sort(users);

        for (User u : users) {
            Boolean checked = selectedUsers.contains(u.userId);
            adapterItems.add(new CheckableObject(checked, u));
        }

        SelectItemFragment sif = SelectItemFragment.newInstance(this, usage, new CheckableUserAdapter(
                        getActivity(), R.layout.listitem_checkable, adapterItems), true, titleResId);

        showFragment(sif);
    }

    /**
     * Lists every cached page role in natural order and checks those whose pageRoleId is in
     * selectedPageRoles; onSelectionDone stores the chosen roles' pageRoleId under the given
     * usage.
     */
    private void showRolesDialog(String usage, int titleResId, List<String> selectedPageRoles) {
        List<CheckableObject> adapterItems = new ArrayList<CheckableObject>();

        List<PageRole> roles = new ArrayList<PageRole>(
                getApp().getBulkDataCache().getData().pageRoles.values());
        Collections.sort(roles);

        for (PageRole p : roles) {
            Boolean checked = selectedPageRoles.contains(p.pageRoleId);
            adapterItems.add(new CheckableObject(checked, p));
        }

        SelectItemFragment sif = SelectItemFragment.newInstance(this, usage, new CheckablePageRoleAdapter(
                getActivity(), R.layout.listitem_checkable, adapterItems), true, titleResId);

        showFragment(sif);
    }

    /**
     * Like showUsersDialog but keyed by profileId. Users whose profileId is null or empty are left
     * out, so each offered row maps to a profile id. Of users with profile ids "p1", "" and null,
     * only the first is listed.
     */
    private void showUsersByProfileDialog(String usage, int titleResId, List<String> selectedUsers) {
        List<CheckableObject> adapterItems = new ArrayList<CheckableObject>();

        List<User> users = new ArrayList<User>(
                getApp().getBulkDataCache().getData().users.values());
        Collections.sort(users);

        for (User user : users) {
            if (user.profileId != null && !user.profileId.isEmpty()) {
                Boolean checked = selectedUsers.contains(user.profileId);
                adapterItems.add(new CheckableObject(checked, user));
            }
        }

        SelectItemFragment sif = SelectItemFragment.newInstance(this, usage, new CheckableUserAdapter(
                getActivity(), R.layout.listitem_checkable, adapterItems), true, titleResId);

        showFragment(sif);
    }

    /**
     * The published-by row stores profile ids, not user ids, so it uses the profile-based picker.
     */
    private void showPublishedByDialog() {
        showUsersByProfileDialog(PUBLISHED_BY, R.string.select_published_by, filter.publishedByProfileIds);
    }

    /**
     * Outbox filters offer only the label and internallyMentioned range fields; other filters
     * offer every RangeFields value. Captions come from Filter.resRangeFieldNames indexed by
     * ordinal, so that array needs one entry per constant in declaration order.
     */
    @SuppressWarnings("unchecked")
    private void showRangeDialog() {
        List<CheckableObject> adapterItems = new ArrayList<CheckableObject>();
        Map<String, Filter.RangeFields> rangeTypes = new HashMap<String, Filter.RangeFields>() {
        };
        if (filter.getIsOutboxFilter()) {
            rangeTypes.put(getResources().getString(Filter.resRangeFieldNames[Filter.RangeFields.label.ordinal()]), Filter.RangeFields.label);
            rangeTypes.put(getResources().getString(Filter.resRangeFieldNames[Filter.RangeFields.internallyMentioned.ordinal()]), Filter.RangeFields.internallyMentioned);
        } else {
            for (Filter.RangeFields rangeField : Filter.RangeFields.values()) {
                rangeTypes.put(getResources().getString(Filter.resRangeFieldNames[rangeField.ordinal()]), rangeField);
            }
        }

        List<String> optionsCaption = new ArrayList<String>(rangeTypes.keySet());
        Collections.sort(optionsCaption, String.CASE_INSENSITIVE_ORDER);
        for (String caption : optionsCaption) {
            Filter.RangeFields range = rangeTypes.get(caption);
            Boolean checked = filter.rangeFields.contains(rangeTypes.get(caption).name());
            // Unlike the enum pickers above, each row also carries its caption as a third value,
            // while the enum name remains what onSelectionDone stores in filter.rangeFields.
            adapterItems.add(new CheckableObject(checked, range.name(), caption));
        }


        SelectItemFragment sif = SelectItemFragment.newInstance(this, RANGE, new CheckableNameAdapter(
                        getActivity(), R.layout.listitem_checkable, adapterItems), true,
                R.string.select_content_type_title);

        showFragment(sif);
    }

    /**
     * Lists every PublisherContentType by caption in case-insensitive order, checked by enum name;
     * the text provider maps each stored name back to its caption.
     */
    private void showOutboxContentTypeDialog() {
        List<CheckableObject> adapterItems = new ArrayList<CheckableObject>();
        Map<String, PublisherContentType> optionValues = new HashMap<String, PublisherContentType>() {
            {
            }
        };

        for (PublisherContentType b : PublisherContentType.values()) {
            optionValues.put(getString(EnumLabels.contentTypeLabel(b)), b);
        }

        List<String> optionsCaption = new ArrayList<String>(optionValues.keySet());
        Collections.sort(optionsCaption, String.CASE_INSENSITIVE_ORDER);
        for (String caption : optionsCaption) {
            Boolean checked = filter.outboxPublisherContentType.contains(optionValues.get(caption).name());
            adapterItems.add(new CheckableObject(checked, optionValues.get(caption).name()));
        }

        SelectItemFragment sif = SelectItemFragment.newInstance(this, OUTBOX_PUBLISHER_CONTENT_TYPE,
                new CheckableTextAdapter(
                        getActivity(),
                        R.layout.listitem_checkable,
                        adapterItems,
                        new CheckableTextProvider() {
                            public String getLabel(CheckableObject ci) {
                                // valueOf turns the stored name back into the enum so its caption
                                // label can be found; each row built above holds a valid
                                // PublisherContentType name.
                                return getString(EnumLabels.contentTypeLabel(PublisherContentType.valueOf((String) ci.object)));
                            }
                        }), true,
                R.string.select_publisher_content_type
        );

        showFragment(sif);
    }

    /**
     * Rewrites every row's count from the current filter. It runs at the end of bindBasicItems and
     * from refreshCountsIfResumed, and rows whose count field stays null are skipped by
     * setTextIfPresent.
     */
    private void refreshCounts() {
        setTextIfPresent(savedFiltersCount, filterNameText());
        setTextIfPresent(managedPageCount, managedPagesText());
        setTextIfPresent(competitionPageCount, competitionPagesText());
        setTextIfPresent(pageTagsCount, pageTagsText());
        setTextIfPresent(labelCount, labelsText());
        setTextIfPresent(statusCount, statusText());
        setTextIfPresent(outboxStatusCount, outboxStatusText());
        setTextIfPresent(publisherTypeCount, publisherTypeText());
        setTextIfPresent(assignmentUsersCount, assignedToText());
        setTextIfPresent(assignmentRolesCount, assignedRolesText());
        setTextIfPresent(createdByCount, createdByText());
        setTextIfPresent(sortedByCount, sortByText());
        setTextIfPresent(mentionedInChatCount, mentionedInChatText());
        setTextIfPresent(attachmentsCount, attachmentsText());
        setTextIfPresent(outboxAttachmentsCount, outboxAttachmentsText());
        setTextIfPresent(publishedByCount, publishedByText());
        setTextIfPresent(rangeCount, rangeText());
        setTextIfPresent(outboxContentTypeCount, outboxContentTypeText());
    }

    /**
     * A named date type shows its own label. The other type shows both ends of the custom range
     * formatted by TimeUtils and joined by " - ".
     */
    private void refreshDateValue() {
        if (filter.dateType != Filter.DateType.other) {
            dateValue.setText(EnumLabels.dateLabel(filter.dateType));
        } else {
            StringBuilder str = new StringBuilder();
            str.append(TimeUtils.formatDate(filter.dateTimeSince)).append(" - ").append(TimeUtils.formatDate(filter.dateTimeTo));
            dateValue.setText(str.toString());
        }
    }

    /**
     * Zero gives empty text, so rows with nothing selected show no number; 3 gives "3".
     */
    private String countText(int value) {
        return value == 0 ? "" : String.valueOf(value);
    }

    /**
     * Every bind method below follows one pattern. When the feed type lacks the row's filter kind,
     * the row and its next sibling are hidden and the count field stays null. Otherwise the row
     * gets this fragment as click listener, its caption and its count field.
     */
    private void bindManagedPageItem(View rootView) {
        managedPageItem = rootView.findViewById(R.id.item_managed_page);
        if (!visibleFilterTypes.contains(FilterTypes.pages)) {
            managedPageItem.setVisibility(View.GONE);
            hideItemAndNext(managedPageItem);
        } else {
            managedPageItem.setOnClickListener(this);
            ((TextView) managedPageItem.findViewById(R.id.text))
                    .setText(getResources().getString(R.string.managed_page));
            managedPageCount = ((TextView) managedPageItem.findViewById(R.id.count));
        }
    }

    /**
     * Shares FilterTypes.pages with the managed-page row, so the two rows appear or hide together.
     */
    private void bindCompetitionPageItem(View rootView) {
        competitionPageItem = rootView.findViewById(R.id.item_competition_page);
        if (!visibleFilterTypes.contains(FilterTypes.pages)) {
            competitionPageItem.setVisibility(View.GONE);
            hideItemAndNext(competitionPageItem);
        } else {
            competitionPageItem.setOnClickListener(this);
            ((TextView) competitionPageItem.findViewById(R.id.text))
                    .setText(getResources().getString(R.string.competition_page));
            competitionPageCount = (TextView) competitionPageItem
                    .findViewById(R.id.count);
        }
    }

    /**
     * Shown only for feed types that support page tags.
     */
    private void bindPageTagsItem(View rootView) {
        pageTagsItem = rootView.findViewById(R.id.item_page_tags);
        if (!visibleFilterTypes.contains(FilterTypes.pageTags)) {
            pageTagsItem.setVisibility(View.GONE);
            hideItemAndNext(pageTagsItem);
        } else {
            pageTagsItem.setOnClickListener(this);
            ((TextView) pageTagsItem.findViewById(R.id.text))
                    .setText(getResources().getString(R.string.page_tags));
            pageTagsCount = (TextView) pageTagsItem
                    .findViewById(R.id.count);
        }
    }

    /**
     * Shown only when the feed type supports filtering by the creating users.
     */
    private void bindCreatedByItem(View rootView) {
        createdByItem = rootView.findViewById(R.id.item_created_by);
        if (!visibleFilterTypes.contains(FilterTypes.createdByUsers)) {
            createdByItem.setVisibility(View.GONE);
            hideItemAndNext(createdByItem);
        } else {
            createdByItem.setOnClickListener(this);
            ((TextView) createdByItem.findViewById(R.id.text)).setText(getResources()
                    .getString(R.string.created_by));
            createdByCount = (TextView) createdByItem.findViewById(R.id.count);
        }
    }

    /**
     * Shown only when the feed type supports labels.
     */
    private void bindLabelItem(View rootView) {
        labelItem = rootView.findViewById(R.id.item_label);
        if (!visibleFilterTypes.contains(FilterTypes.labels)) {
            labelItem.setVisibility(View.GONE);
            hideItemAndNext(labelItem);
        } else {
            labelItem.setOnClickListener(this);
            ((TextView) labelItem.findViewById(R.id.text))
                    .setText(getResources().getString(R.string.label));
            labelCount = (TextView) labelItem.findViewById(R.id.count);
        }
    }

    /**
     * Shown only when the feed type supports sorting.
     */
    private void bindSortedByItem(View rootView) {
        sortedByItem = rootView.findViewById(R.id.item_sorted_by);
        if (!visibleFilterTypes.contains(FilterTypes.sort)) {
            sortedByItem.setVisibility(View.GONE);
            hideItemAndNext(sortedByItem);
        } else {
            sortedByItem.setOnClickListener(this);
            ((TextView) sortedByItem.findViewById(R.id.text))
                    .setText(getResources().getString(R.string.sorted_by));
            sortedByCount = (TextView) sortedByItem.findViewById(R.id.count);
        }
    }

    /**
     * Called from onResume, so both switches follow the current filter again after a saved filter
     * has replaced it.
     */
    private void bindSwitchItems(View rootView) {
        bindDeletedSwitch(rootView);
        bindArchivedSwitch(rootView);
    }

    /**
     * Tied to the resolveStatuses filter kind.
     */
    private void bindStatusItem(View rootView) {
        statusItem = rootView.findViewById(R.id.item_status);
        if (!visibleFilterTypes.contains(FilterTypes.resolveStatuses)) {
            statusItem.setVisibility(View.GONE);
            hideItemAndNext(statusItem);
        } else {
            statusItem.setOnClickListener(this);
            ((TextView) statusItem.findViewById(R.id.text))
                    .setText(getResources().getString(R.string.status));
            statusCount = (TextView) statusItem.findViewById(R.id.count);
        }
    }

    /**
     * Tied to the outboxStatus filter kind.
     */
    private void bindOutboxStatusItem(View rootView) {
        outboxStatusItem = rootView.findViewById(R.id.item_outbox_status);
        if (!visibleFilterTypes.contains(FilterTypes.outboxStatus)) {
            outboxStatusItem.setVisibility(View.GONE);
            hideItemAndNext(outboxStatusItem);
        } else {
            outboxStatusItem.setOnClickListener(this);
            ((TextView) outboxStatusItem.findViewById(R.id.text))
                    .setText(getResources().getString(R.string.outbox_status));
            outboxStatusCount = (TextView) outboxStatusItem.findViewById(R.id.count);
        }
    }

    /**
     * Tied to the outboxPublisherType filter kind.
     */
    private void bindPublisherTypeItem(View rootView) {
        publisherTypeItem = rootView.findViewById(R.id.item_publisher_type);
        if (!visibleFilterTypes.contains(FilterTypes.outboxPublisherType)) {
            publisherTypeItem.setVisibility(View.GONE);
            hideItemAndNext(publisherTypeItem);
        } else {
            publisherTypeItem.setOnClickListener(this);
            ((TextView) publisherTypeItem.findViewById(R.id.text)).setText(getResources()
                    .getString(R.string.publisher_type));
            publisherTypeCount = (TextView) publisherTypeItem.findViewById(R.id.count);
        }
    }

    /**
     * Shares the assignedPosts kind with the assignment-roles row, so user and role assignment
     * show together.
     */
    private void bindAssignmentUsersItem(View rootView) {
        assignmentUsersItem = rootView.findViewById(R.id.item_assignment_users);
        if (!visibleFilterTypes.contains(FilterTypes.assignedPosts)) {
            assignmentUsersItem.setVisibility(View.GONE);
            hideItemAndNext(assignmentUsersItem);
        } else {
            assignmentUsersItem.setOnClickListener(this);
            ((TextView) assignmentUsersItem.findViewById(R.id.text))
                    .setText(getResources().getString(R.string.assignment));
            assignmentUsersCount = (TextView) assignmentUsersItem
                    .findViewById(R.id.count);
        }
    }

    /**
     * Same assignedPosts check as the assignment-users row.
     */
    private void bindAssignmentRolesItem(View rootView) {
        assignmentRolesItem = rootView.findViewById(R.id.item_assignment_roles);
        if (!visibleFilterTypes.contains(FilterTypes.assignedPosts)) {
            assignmentRolesItem.setVisibility(View.GONE);
            hideItemAndNext(assignmentRolesItem);
        } else {
            assignmentRolesItem.setOnClickListener(this);
            ((TextView) assignmentRolesItem.findViewById(R.id.text)).setText(getResources()
                    .getString(R.string.assignment_roles));
            assignmentRolesCount = (TextView) assignmentRolesItem
                    .findViewById(R.id.count);
        }
    }

    /**
     * The branches here are in the reverse order of the rows above (visible case first), with the
     * same effect.
     */
    private void bindMentionedInChatItem(View rootView) {
        mentionedInChatItem = rootView.findViewById(R.id.item_mentioned_user_in_int_chat);
        if (visibleFilterTypes.contains(FilterTypes.internallyMentioned)) {
            mentionedInChatItem.setOnClickListener(this);
            ((TextView) mentionedInChatItem.findViewById(R.id.text))
                    .setText(getResources().getString(R.string.mentioned_user_in_internal_chat));
            mentionedInChatCount = (TextView) mentionedInChatItem.findViewById(R.id.count);
        } else {
            mentionedInChatItem.setVisibility(View.GONE);
            hideItemAndNext(mentionedInChatItem);
        }
    }

    /**
     * Tied to the attachments filter kind.
     */
    private void bindAttachmentsItem(View rootView) {
        attachmentsItem = rootView.findViewById(R.id.item_attachments);
        if (visibleFilterTypes.contains(FilterTypes.attachments)) {
            attachmentsItem.setOnClickListener(this);
            ((TextView) attachmentsItem.findViewById(R.id.text))
                    .setText(getResources().getString(R.string.attachments));
            attachmentsCount = (TextView) attachmentsItem.findViewById(R.id.count);
        } else {
            attachmentsItem.setVisibility(View.GONE);
            hideItemAndNext(attachmentsItem);
        }
    }

    /**
     * Tied to the outboxAttachmentType filter kind.
     */
    private void bindOutboxAttachmentsItem(View rootView) {
        outboxAttachmentsItem = rootView.findViewById(R.id.item_outbox_attachments);
        if (visibleFilterTypes.contains(FilterTypes.outboxAttachmentType)) {
            outboxAttachmentsItem.setOnClickListener(this);
            ((TextView) outboxAttachmentsItem.findViewById(R.id.text))
                    .setText(getResources().getString(R.string.outbox_attachments));
            outboxAttachmentsCount = (TextView) outboxAttachmentsItem.findViewById(R.id.count);
        } else {
            outboxAttachmentsItem.setVisibility(View.GONE);
            hideItemAndNext(outboxAttachmentsItem);
        }
    }

    /**
     * Tied to the publishedByUsers filter kind.
     */
    private void bindPublishedByItem(View rootView) {
        publishedByItem = rootView.findViewById(R.id.item_published_by);
        if (visibleFilterTypes.contains(FilterTypes.publishedByUsers)) {
            publishedByItem.setOnClickListener(this);
            ((TextView) publishedByItem.findViewById(R.id.text))
                    .setText(getResources().getString(R.string.published_by_user));
            publishedByCount = (TextView) publishedByItem.findViewById(R.id.count);
        } else {
            publishedByItem.setVisibility(View.GONE);
            hideItemAndNext(publishedByItem);
        }
    }

    /**
     * Tied to the range filter kind.
     */
    private void bindRangeItem(View rootView) {
        rangeItem = rootView.findViewById(R.id.item_range);
        if (visibleFilterTypes.contains(FilterTypes.range)) {
            rangeItem.setOnClickListener(this);
            ((TextView) rangeItem.findViewById(R.id.text))
                    .setText(getResources().getString(R.string.range));
            rangeCount = (TextView) rangeItem.findViewById(R.id.count);
        } else {
            rangeItem.setVisibility(View.GONE);
            hideItemAndNext(rangeItem);
        }
    }

    /**
     * Checks outboxPublisherType, the same kind as the publisher-type row, so both rows appear or
     * hide together.
     */
    private void bindOutboxContentTypeItem(View rootView) {
        outboxContentTypeItem = rootView.findViewById(R.id.item_outbox_content_type);
        if (visibleFilterTypes.contains(FilterTypes.outboxPublisherType)) {
            outboxContentTypeItem.setOnClickListener(this);
            ((TextView) outboxContentTypeItem.findViewById(R.id.text))
                    .setText(getResources().getString(R.string.outbox_content_type));
            outboxContentTypeCount = (TextView) outboxContentTypeItem.findViewById(R.id.count);
        } else {
            outboxContentTypeItem.setVisibility(View.GONE);
            hideItemAndNext(outboxContentTypeItem);
        }
    }

    /**
     * bindHeaders must run before any row binding, because hideItemAndNext compares siblings with
     * advancedFiltersHeader. refreshCounts must run last, because only then are the count fields
     * of visible rows set.
     */
    private void bindBasicItems(View rootView) {
        bindSavedFiltersItem(rootView);
        bindHeaders(rootView);
        bindManagedPageItem(rootView);
        bindCompetitionPageItem(rootView);
        bindPageTagsItem(rootView);
        bindCreatedByItem(rootView);
        bindLabelItem(rootView);
        bindSortedByItem(rootView);
        bindStatusItem(rootView);
        bindOutboxStatusItem(rootView);
        bindPublisherTypeItem(rootView);
        bindAssignmentUsersItem(rootView);
        bindAssignmentRolesItem(rootView);
        bindMentionedInChatItem(rootView);
        bindAttachmentsItem(rootView);
        bindOutboxAttachmentsItem(rootView);
        bindPublishedByItem(rootView);
        bindRangeItem(rootView);
        bindOutboxContentTypeItem(rootView);
        refreshCounts();
    }

    /**
     * Called from onResume. The saved search text is written back only when it is non-null. Only
     * an editor action, such as the keyboard's done key, marks the filter as changed; plain typing
     * does not, though submitFilter reads the field's text either way.
     */
    private void bindSearchField(View rootView) {
        searchField = (EditText) rootView.findViewById(R.id.searchView);
        if (!visibleFilterTypes.contains(FilterTypes.fulltext)) {
            searchField.setVisibility(View.GONE);
            hideItemAndNext(searchField);
        } else {
            if (filter.fulltextSearch != null) {
                searchField.setText(filter.fulltextSearch);
            }
            searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId,
                                              KeyEvent event) {
                    filterChanged = true;
                    // Returning false lets the editor's own handling of the action go on.
                    return false;
                }
            });
        }
    }

    /**
     * Called from onResume so the toggles follow the current filter after it has been replaced.
     */
    private void bindToggleItems(View rootView) {
        bindFacebookToggle(rootView);
        bindTwitterToggle(rootView);
        bindGplusToggle(rootView);
    }

    /**
     * A null isDeleted shows as unchecked. On later resumes the listener attached here before is
     * still on the switch, so a state change made by setChecked also goes through
     * onCheckedChanged.
     */
    private void bindDeletedSwitch(View rootView) {
        isDeletedSwitch = (SwitchCompat) rootView.findViewById(R.id.switch_is_deleted);
        if (!visibleFilterTypes.contains(FilterTypes.isDeleted)) {
            isDeletedSwitch.setVisibility(View.GONE);
            hideItemAndNext(isDeletedSwitch);
        } else {
            isDeletedSwitch.setChecked(filter.isDeleted != null && filter.isDeleted.booleanValue());
            isDeletedSwitch.setOnCheckedChangeListener(this);
            isDeletedSwitch.setText(R.string.isDeleted);
        }
    }

    /**
     * When hidden, this switch hides only itself and leaves its next sibling alone.
     */
    private void bindArchivedSwitch(View rootView) {
        isArchivedSwitch = (SwitchCompat) rootView.findViewById(R.id.switch_is_archived);
        if (!visibleFilterTypes.contains(FilterTypes.isArchived)) {
            isArchivedSwitch.setVisibility(View.GONE);
        } else {
            isArchivedSwitch.setText(getString(R.string.isArchived));
            isArchivedSwitch.setChecked(filter.isArchived != null && filter.isArchived.booleanValue());
            isArchivedSwitch.setOnCheckedChangeListener(this);
        }
    }

    private void bindFacebookToggle(View rootView) {
        facebookToggle = (ToggleButton) rootView.findViewById(R.id.filter_fb_button);
        // The button is flipped only when it differs, so it ends up matching filter.useFacebook;
        // the flag is unboxed and must be non-null.
        if (filter.useFacebook.booleanValue() != facebookToggle.isChecked()) {
            facebookToggle.toggle();
        }
        facebookToggle.setOnCheckedChangeListener(this);
    }

    private void bindTwitterToggle(View rootView) {
        twitterToggle = (ToggleButton) rootView
                .findViewById(R.id.filter_twitter_button);
        // Brings the button in line with filter.useTwitter, flipping it only on a mismatch; the
        // flag must be non-null.
        if (filter.useTwitter.booleanValue() != twitterToggle.isChecked()) {
            twitterToggle.toggle();
        }
        twitterToggle.setOnCheckedChangeListener(this);
    }

    private void bindGplusToggle(View rootView) {
        gplusToggle = (ToggleButton) rootView
                .findViewById(R.id.filter_gplus_button);
        // Brings the button in line with filter.useGplus, flipping it only on a mismatch; the flag
        // must be non-null.
        if (filter.useGplus.booleanValue() != gplusToggle.isChecked()) {
            gplusToggle.toggle();
        }
        gplusToggle.setOnCheckedChangeListener(this);
    }

    /**
     * The date row is always shown. Clicking it opens a DateRangeDialog with the filter's current
     * date type and range, and the row's value text is filled once at bind time.
     */
    @SuppressWarnings("unchecked")
    private void bindDateItem(View rootView) {
        View view = rootView.findViewById(R.id.date_picker);
        dateValue = (TextView) view.findViewById(R.id.value);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateRangeDialog dialog = DateRangeDialog.newInstance(filter.dateType,
                        filter.dateTimeSince, filter.dateTimeTo);
                // Request code 0 is shared with the name dialog. Results are told apart by the
                // callback they arrive on, here onDateRangeChanged.
                dialog.setTargetFragment(FeedFilterFragment.this, 0);
                showFragment(dialog);
            }
        });

        refreshDateValue();
    }

    /**
     * Without a current feed the screen navigates back but still sets an empty set, so the bind
     * methods that may run before the pop find no null. Otherwise the feed type is reduced to its
     * basic type and looked up in the cached configuration.
     */
    private void loadFeedTypeFilters() {
        FeedManager f = FeedCacheHolder.getInstance();

        if (f.getCurrentFeedId() == null) {
            getPresenter().goBack();
            visibleFilterTypes = new TreeSet<FilterTypes>();
            return;
        }

        FeedType feedType = f.getFeedType(f.getCurrentFeedId());

        BasicFeedType basicFeedType = FeedMapping.getBasicFeedType(feedType);

        visibleFilterTypes = getApp().getBulkDataCache().getData().configuration.feedTypesFilters.get(basicFeedType);
        // A basic type without a configuration entry gets an empty set, which hides every row that
        // depends on a filter kind.
        if (visibleFilterTypes == null) {
            visibleFilterTypes = new TreeSet<FilterTypes>();
        }
    }

    /**
     * When limitFilterToType returns true for the current feed type, the user sees a warning
     * dialog; it runs after a saved filter is picked.
     */
    private void checkFilterLimit() {
        FeedManager feedManager = FeedCacheHolder.getInstance();
        FeedType type = feedManager.getFeedType(feedManager.getCurrentFeedId());
        if (filter.limitFilterToType(type)) {
            getPresenter().showDialog(R.string.warning, R.string.filter_was_cut);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_feed_filters, container,
                false);
        return rootView;
    }

    /**
     * visibleFilterTypes was already set in onCreate, so the row bindings here can decide
     * visibility.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindBasicItems(view);
        bindScrollView(view, savedInstanceState);
        bindDateItem(view);
    }

    /**
     * The order matters: the arguments are checked first, saved state then overrides the filter
     * and edit mode, and only then are the feed type's filter kinds loaded, before any view
     * exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        Bundle args = getArguments();
        if (args == null) {
            throw new InvalidParameterException(
                    "FeedFilterFragment - no bundle received!");
        }

        if (!args.containsKey(EDIT_MODE)) {
            throw new InvalidParameterException(StringFormatter.format(
                    "FeedFilterFragment - constant %s not received!",
                    EDIT_MODE));
        }
        editMode = args.getBoolean(EDIT_MODE);

        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(FILTER_DATA_SAVE)) {
                // A TypeToken gives Gson the full MyFilter type, so the JSON written by
                // onSaveInstanceState is read back into the same class.
                Type t = new TypeToken<MyFilter>() {
                }.getType();
                filter = GsonProvider.getGson().fromJson(savedInstanceState.getString(FILTER_DATA_SAVE), t);
            }
            // Saved state wins over the arguments; false is used only if the key is missing.
            editMode = savedInstanceState.getBoolean(EDIT_MODE, false);
        }

        loadFeedTypeFilters();
        bus.register(eventSubscriber);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes scrollPosition, which holds what onDestroyView captured, or the value read in
        // bindScrollView if the view was never destroyed.
        outState.putInt(FEED_FILTER_FRAGMENT_SCROLL_POS, scrollPosition);
        Type t = new TypeToken<MyFilter>() {
        }.getType();
        // The whole filter is stored as JSON so the edited state survives process death, since the
        // factory methods never put it into the arguments.
        outState.putString(FILTER_DATA_SAVE, GsonProvider.getGson().toJson(filter, t));
        outState.putBoolean(EDIT_MODE, editMode);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the event bus after the base class has handled destruction.
        bus.unregister(eventSubscriber);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the done action is handled here; every other item goes to the base class.
        boolean result = false;
        switch (item.getItemId()) {
            case R.id.action_filter_done:
                submitFilter();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared first so items added by other fragments do not stay next to this
        // screen's done action.
        menu.clear();
        inflater.inflate(R.menu.feed_filter, menu);

        if (isEditMode()) {
            getTitleBar().setTitle(filter.filterName);
        } else {
            getTitleBar().setTitle(getString(R.string.filter_title));
        }
    }

    /**
     * A blank search field stores null rather than empty text in fulltextSearch. In edit mode with
     * nothing changed, the filter is applied and the screen closes; in every other case the name
     * dialog decides between saving and just applying.
     */
    private void submitFilter() {
        filter.fulltextSearch = null;
        if (searchField.length() > 0) {
            filter.fulltextSearch = searchField.getText().toString();
        }

        if (isEditMode() && !filterChanged) {
            applyFilter();
            presenter.goBack();
        } else {
            showNameDialog();
        }
    }

    /**
     * The filter id is cleared first so the request describes a new filter rather than the edited
     * one. A new RequestSender is made on every call, and the request is sent through the comm
     * service's filter-add channel.
     */
    private void saveFilter() {
        filterSaver = new RequestSender(presenter);
        filter.filterId = null;
        FilterAddRequest request = filter.toFilterAddRequest();
        filterSaver.submit(getCommService().getFilterAddChannel(), request, filterAddListener);
        getLogger().log("requested save filter " + filter.filterName);
    }

    /**
     * Converts the MyFilter into a plain Filter and makes it the feed's current filter;
     * newInstance reads this filter back the next time the screen opens.
     */
    private void applyFilter() {
        FeedCacheHolder.getInstance().setCurrentFilter(filter.toFilter());
        getLogger().log("requested apply filter");
    }

    /**
     * Request code 0 identifies the name dialog. Its two outcomes arrive on onResult and
     * onResultWithKey.
     */
    public void showNameDialog() {
        NameFilterDialog.newInstance(this, 0, "",
                R.string.save, R.string.skip,
                R.string.set_name_of_filter,
                R.string.set_name_of_filter_title, null).show(getFragmentManager(), null);
    }

    /**
     * For code 0 the id and name are cleared before applying, so the applied filter carries no
     * saved identity and the screen closes.
     */
    @Override
    public void onResult(int requestCode, Object result) {
        switch (requestCode) {
            case 0:
                filter.filterId = null;
                filter.filterName = null;
                applyFilter();
                presenter.goBack();
                break;
        }
    }

    /**
     * For code 0 the key is the entered name. saveFilter clears the id and sends the save request
     * before applyFilter runs, so the applied filter is named but has no id, and the screen closes
     * without waiting for the save response.
     */
    @Override
    public void onResultWithKey(int requestCode, String key, Object result) {
        switch (requestCode) {
            case 0:
                filter.filterName = key;
                saveFilter();
                applyFilter();
                presenter.goBack();
                break;
        }
    }

    /**
     * The switches, search field and toggles are rebound before super.onResume, so they show the
     * filter that is current now, including one picked in the saved-filters list while this
     * fragment was paused.
     */
    @Override
    public void onResume() {
        bindSwitchItems(this.getView());
        bindSearchField(this.getView());
        bindToggleItems(this.getView());
        // This undoes the filterChanged that rebinding the toggles and switches set just above, so
        // a newly picked saved filter still counts as unchanged when submitted.
        if (filterReplaced) {
            filterChanged = false;
            filterReplaced = false;
        }
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // The offset is captured before the view goes away, because the scroll view cannot be read
        // afterwards.
        scrollPosition = scrollView.getScrollY();
        super.onDestroyView();
    }

    /**
     * Rows are only refreshed while resumed, when the view and its count fields are bound.
     */
    final void refreshCountsIfResumed() {
        if (isResumed()) {
            refreshCounts();
        }
    }

    /**
     * A null pick starts a new filter that keeps the current outbox setting, and the screen leaves
     * edit mode. A non-null pick is taken as the filter to edit and sets filterReplaced for
     * onResume. Either way filterChanged is reset and the filter is checked against the feed
     * type's limits.
     */
    @Override
    public void onFilterSelected(MyFilter f) {
        if (f == null) {
            filter = new MyFilter(filter.isOutboxFilter);
            editMode = false;
        } else {
            filter = f;
            editMode = true;
            filterReplaced = true;
        }
        filterChanged = false;
        checkFilterLimit();
    }

    /**
     * Stores the dialog's date type and both range ends, then redraws the date row's value.
     */
    @Override
    public void onDateRangeChanged(Filter.DateType dateType,
                                    org.joda.time.DateTime dateTimeSince, org.joda.time.DateTime dateTimeTo) {
        filter.dateType = dateType;
        filter.dateTimeSince = dateTimeSince;
        filter.dateTimeTo = dateTimeTo;

        refreshDateValue();
    }

    /**
     * Each branch clears its list before refilling it, so the selection replaces the previous
     * choice and an empty selection removes all. Branches for enum-name pickers cast items to
     * String, and the others cast to the model type and keep its id. An unknown usage changes
     * nothing but still marks the filter changed.
     */
    @Override
    public void onSelectionDone(List newSelection, String usage, Bundle arguments) {
        filterChanged = true;
        getLogger().log("Items selected");

        if (usage.equals(COMPETITION_PAGES)) {
            filter.competitionPages.clear();
            for (Object o : newSelection) {
                filter.competitionPages.add(((CompetitionPage) o).competitionPageId);
            }
        } else if (usage.equals(LABELS)) {
            filter.labels.clear();
            for (Object o : newSelection) {
                filter.labels.add(((Label) o).labelId);
            }
        } else if (usage.equals(MANAGED_PAGES)) {
            filter.managedPages.clear();
            for (Object o : newSelection) {
                filter.managedPages.add(((Page) o).pageId);
            }
        } else if (usage.equals(STATUS)) {
            filter.status.clear();
            for (Object o : newSelection) {
                filter.status.add((String) o);
            }
        } else if (usage.equals(ASSIGNMENT)) {
            filter.assignedTo.clear();
            for (Object o : newSelection) {
                filter.assignedTo.add(((User) o).userId);
            }
        } else if (usage.equals(ASSIGNMENT_ROLES)) {
            filter.assignedPageRoles.clear();
            for (Object o : newSelection) {
                filter.assignedPageRoles.add(((PageRole) o).pageRoleId);
            }
        } else if (usage.equals(CREATED_BY)) {
            filter.createdBy.clear();
            for (Object o : newSelection) {
                filter.createdBy.add(((User) o).userId);
            }
        } else if (usage.equals(MENTIONED_USER_IN_INT_CHAT)) {
            filter.mentionedInInternalChat.clear();
            for (Object o : newSelection) {
                filter.mentionedInInternalChat.add(((User) o).userId);
            }
        } else if (usage.equals(ATTACHMENT)) {
            filter.attachments.clear();
            for (Object o : newSelection) {
                filter.attachments.add((String) o);
            }
        } else if (usage.equals(OUTBOX_ATTACHMENT)) {
            filter.outboxAttachmentTypes.clear();
            for (Object o : newSelection) {
                filter.outboxAttachmentTypes.add((String) o);
            }
        } else if (usage.equals(PUBLISHED_BY)) {
            filter.publishedByProfileIds.clear();
            for (Object o : newSelection) {
                // Published-by rows come from showUsersByProfileDialog, so each chosen user adds
                // its profile id, not its user id.
                filter.publishedByProfileIds.add(((User) o).profileId);
            }
        } else if (usage.equals(RANGE)) {
            filter.rangeFields.clear();
            for (Object o : newSelection) {
                filter.rangeFields.add((String) o);
            }
        } else if (usage.equals(SORTED_BY)) {
            filter.sortBy.clear();
            for (Object o : newSelection) {
                filter.sortBy.add((String) o);
            }
        } else if (usage.equals(OUTBOX_STATUS)) {
            filter.outboxStatus.clear();
            for (Object o : newSelection) {
                filter.outboxStatus.add((String) o);
            }
        } else if (usage.equals(PUBLISHER_TYPE)) {
            filter.publisherType.clear();
            for (Object o : newSelection) {
                filter.publisherType.add((String) o);
            }
        } else if (usage.equals(PAGE_TAGS)) {
            filter.pageTags.clear();
            for (Object o : newSelection) {
                filter.pageTags.add(((PageTag) o).pageTagId);
            }
        } else if (usage.equals(OUTBOX_PUBLISHER_CONTENT_TYPE)) {
            filter.outboxPublisherContentType.clear();
            for (Object o : newSelection) {
                filter.outboxPublisherContentType.add((String) o);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Any switch or toggle counts as a change, even one triggered while rebinding in onResume.
        filterChanged = true;
        if (buttonView == isDeletedSwitch) {
            setDeleted(isChecked);
        } else if (buttonView == isArchivedSwitch) {
            setArchived(isChecked);
        } else {
            // These are separate ifs, not an else chain; a button matches at most one of them.
            if (buttonView == facebookToggle) {
                filter.useFacebook = isChecked;
            }
            if (buttonView == twitterToggle) {
                filter.useTwitter = isChecked;
            }
            if (buttonView == gplusToggle) {
                filter.useGplus = isChecked;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Views are matched by identity against the bound row fields; rows hidden at bind time
        // never get this listener and so never reach here.
        if (view == savedFiltersItem) {
            showSavedFiltersDialog();
        } else if (view == assignmentUsersItem) {
            showAssignmentDialog();
        } else if (view == assignmentRolesItem) {
            showAssignmentRolesDialog();
        } else if (view == competitionPageItem) {
            showCompetitionPagesDialog();
        } else if (view == pageTagsItem) {
            showPageTagsDialog();
        } else if (view == createdByItem) {
            showCreatedByDialog();
        } else if (view == managedPageItem) {
            showManagedPagesDialog();
        } else if (view == labelItem) {
            showLabelsDialog();
        } else if (view == statusItem) {
            showStatusDialog();
        } else if (view == outboxStatusItem) {
            showOutboxStatusDialog();
        } else if (view == publisherTypeItem) {
            showPublisherTypeDialog();
        } else if (view == searchField) {
            hideKeyboard();
        } else if (view == sortedByItem) {
            showSortByDialog();
        } else if (view == mentionedInChatItem) {
            showMentionedInChatDialog();
        } else if (view == attachmentsItem) {
            showAttachmentDialog();
        } else if (view == publishedByItem) {
            showPublishedByDialog();
        } else if (view == rangeItem) {
            showRangeDialog();
        } else if (view == outboxAttachmentsItem) {
            showOutboxAttachmentDialog();
        } else if (view == outboxContentTypeItem) {
            showOutboxContentTypeDialog();
        }
    }

    // Hides the view that follows the item, unless it is the advanced filters header.
    private void hideItemAndNext(View item) {
        // Uses the item's parent to find the sibling right after it. Example: an item at index 4
        // hides child 5. Past the last child getChildAt returns null, so the last child hides
        // nothing. The advanced header is kept visible even when it is the next sibling.
        ViewGroup parent = ((ViewGroup) item.getParent());
        View next = parent.getChildAt(parent.indexOfChild(item) + 1);
        if (next != null) {
            if (!next.equals(advancedFiltersHeader)) {
                next.setVisibility(View.GONE);
            }
        }
    }
}
