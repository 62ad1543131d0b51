/*
 * Converts a Filter's list of must clauses into editable fields, and back into Filter data and
 * request messages. The two-argument constructor walks every must clause and merges the parts it
 * finds into the matching lists and flags. getFilterData rebuilds fresh FilterData from those
 * fields, with one must clause per non-empty group. limitFilterToType and limitToOutboxFilter
 * prune the fields in place for a feed type and report whether anything was removed, so they
 * belong before getFilterData when the result must fit that feed. toFilter, toFilterAddRequest and
 * toFilterChangeRequest all build their data through getFilterData.
 */
package com.ixvifen.builder.model;

import com.ixvifen.builder.comm.msg.FilterAddRequest;
import com.ixvifen.builder.comm.msg.FilterChangeRequest;
import com.ixvifen.builder.comm.msg.FilterDeleteRequest;
import com.ixvifen.builder.comm.msg.FilterRequest;
import com.ixvifen.builder.common.StringFormatter;
import com.ixvifen.builder.feed.FeedManager;
import com.ixvifen.builder.feed.Section;
import com.ixvifen.builder.model.bulk.Filter;
import com.ixvifen.builder.model.bulk.Filter.AssignedPosts;
import com.ixvifen.builder.model.bulk.Filter.DateAndTime;
import com.ixvifen.builder.model.bulk.Filter.DateRange;
import com.ixvifen.builder.model.bulk.Filter.DateType;
import com.ixvifen.builder.model.bulk.Filter.FilterData;
import com.ixvifen.builder.model.bulk.Filter.Fulltext;
import com.ixvifen.builder.model.bulk.Filter.InnerFilterData;
import com.ixvifen.builder.model.bulk.Filter.IsArchived;
import com.ixvifen.builder.model.bulk.Filter.IsDeleted;
import com.ixvifen.builder.model.bulk.Filter.Items;
import com.ixvifen.builder.model.bulk.Filter.ItemsEmpty;
import com.ixvifen.builder.model.bulk.Filter.Pages;
import com.ixvifen.builder.model.bulk.Filter.PublishedByUsers;
import com.ixvifen.builder.model.bulk.Filter.Range;
import com.ixvifen.builder.model.bulk.Filter.RangeFields;
import com.ixvifen.builder.model.bulk.Filter.RangeItem;
import com.ixvifen.builder.model.bulk.Filter.Sort;
import com.ixvifen.builder.model.bulk.Filter.SortByType;
import com.ixvifen.builder.model.bulk.Filter.SortItem;
import com.ixvifen.builder.model.bulk.FilterTypes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.joda.time.DateTime;

/**
 * Editable flat form of a Filter. Each list or flag maps to one kind of clause in
 * Filter.FilterData.must. The constructor reads a Filter into these fields, and getFilterData
 * writes them back.
 */
public class MyFilter implements HasId, Serializable {
    /**
     * Set by both constructors and exposed through getIsOutboxFilter; building the filter data
     * does not read it.
     */
    public Boolean isOutboxFilter;
    public String filterId;
    public String filterName;
    /**
     * The three network flags start on for a new filter. The Filter-reading constructor turns all
     * three off, then turns each back on only if a socialMedia clause names that network.
     */
    public Boolean useFacebook = true;
    public Boolean useTwitter = true;
    public Boolean useGplus = true;
    public Boolean isGlobal = false;
    /**
     * Null means no fulltext clause is written.
     */
    public String fulltextSearch = null;
    public List<String> managedPages = new ArrayList<>();
    public List<String> competitionPages = new ArrayList<>();
    public List<String> labels = new ArrayList<>();

    /**
     * The value any means no date clause is written. The value other means the Since/To pair is
     * written as a range. Any other value is written as a type alone, and both DateTimes are
     * ignored.
     */
    public Filter.DateType dateType = Filter.DateType.any;
    public DateTime dateTimeSince = null;
    public DateTime dateTimeTo = null;

    /**
     * Besides real status names, this list may hold the marker "none". The marker stands for the
     * resolveStatuses empty flag, not for an item.
     */
    public List<String> status = new ArrayList<>();
    public List<String> assignedTo = new ArrayList<>();
    public List<String> assignedPageRoles = new ArrayList<>();
    public List<String> createdBy = new ArrayList<>();

    public List<String> mentionedInInternalChat = new ArrayList<>();
    public List<String> attachments = new ArrayList<>();

    /**
     * Sort field names in order. They are read from filterData.sort, not from the must clauses.
     */
    public List<String> sortBy = new ArrayList<>();
    public List<String> publishedByProfileIds = new ArrayList<>();

    /**
     * Holds range field names only. For outbox feeds, limitToOutboxFilter narrows them to label
     * and internallyMentioned.
     */
    public List<String> rangeFields = new ArrayList<>();
    public List<String> outboxStatus = new ArrayList<>();
    public List<String> publisherType = new ArrayList<>();
    public List<String> pageTags = new ArrayList<>();

    public List<String> outboxAttachmentTypes = new ArrayList<>();
    public List<String> outboxPublisherContentType = new ArrayList<>();

    /**
     * getFilterData treats null and false alike and writes no clause for either. limitFilterToType
     * treats any non-null value as set, false included.
     */
    public Boolean isDeleted;
    public Boolean isArchived;

	/**
	 * Keeps every field default: all three networks on, dateType any, empty lists, and null
	 * deleted and archived flags.
	 */
	public MyFilter(boolean isOutboxFilter) {
		this.isOutboxFilter = isOutboxFilter;
	}

    /**
     * Clauses are merged, not replaced. List items from several must clauses are appended in
     * clause order, while single values such as fulltextSearch, the date fields and the two flags
     * end up with the last clause that sets them. A null filterData or an empty must list leaves
     * every network off and every list empty. Sort is read separately from must.
     */
    public MyFilter(Filter originalFilter, boolean isOutboxFilter) {
		this.isOutboxFilter = isOutboxFilter;
        filterId = originalFilter.filterId;
        filterName = originalFilter.filterName;
        isGlobal = originalFilter.isGlobal;

        Filter.FilterData filterData = originalFilter.filterData;
        // Networks are reset here so that only networks actually named end up on. A filter with no
        // socialMedia clause loads with all three off.
        useFacebook = useTwitter = useGplus = false;

        if (filterData != null && filterData.sort != null) {
            for (Filter.SortItem item : filterData.sort.items) {
                sortBy.add(item.field);
            }
        }

        if (filterData != null && filterData.must != null && !filterData.must.isEmpty()) {
            for (Filter.InnerFilterData data : filterData.must) {
                if (data.socialMedia != null && data.socialMedia.items != null) {
                    for (String network : data.socialMedia.items) {
                        // The |= keeps a network on once any clause names it. For example, clauses
                        // [facebook] and [twitter] end with facebook and twitter on and gplus off.
                        useFacebook |= network.equals(SocialNetworkType.facebook.name());
                        useTwitter |= network.equals(SocialNetworkType.twitter.name());
                        useGplus |= network.equals(SocialNetworkType.gplus.name());
                    }
                }

                if (data.fulltext != null) {
                    fulltextSearch = data.fulltext.search;
                }

                if (data.pages != null  && data.pages.managed != null && data.pages.managed.items != null) {
                    managedPages.addAll(data.pages.managed.items);
                }

                if (data.pages != null  && data.pages.competition != null && data.pages.competition.items != null) {
                    competitionPages.addAll(data.pages.competition.items);
                }

                if (data.labels != null && data.labels.items != null) {
                    labels.addAll(data.labels.items);
                }

                if (data.dateAndTime != null) {
                    // A clause with no type reads as any, unless the range check below changes it.
                    if (data.dateAndTime.type == null) {
                        dateType = Filter.DateType.any;
                    } else {
                        dateType = data.dateAndTime.type;
                    }

                    if (data.dateAndTime.range != null) {
                        // A range overrides any given type, because getFilterData writes a range
                        // only for other.
                        dateType = Filter.DateType.other;
                        // The inclusive bound gte is taken before the exclusive gt, and lte before
                        // lt. Which kind of bound was used is not kept in these fields.
                        if (data.dateAndTime.range.gte != null) {
                            dateTimeSince = new DateTime(data.dateAndTime.range.gte);
                        } else if (data.dateAndTime.range.gt != null) {
                            dateTimeSince = new DateTime(data.dateAndTime.range.gt);
                        }

                        if (data.dateAndTime.range.lte != null) {
                            dateTimeTo = new DateTime(data.dateAndTime.range.lte);
                        } else if (data.dateAndTime.range.lt != null) {
                            dateTimeTo = new DateTime(data.dateAndTime.range.lt);
                        }
                    }
                }

                if (data.resolveStatuses != null) {
                    if (data.resolveStatuses.items != null) {
                        status.addAll(data.resolveStatuses.items);
                    }

                    // The empty flag is stored as the marker "none" so it can be edited alongside
                    // real statuses. getFilterData turns the marker back into the flag.
                    if (data.resolveStatuses.empty != null && data.resolveStatuses.empty) {
                        status.add("none");
                    }
                }

                if (data.assignedPosts != null && data.assignedPosts.user != null && data.assignedPosts.user.items != null) {
                    assignedTo.addAll(data.assignedPosts.user.items);
                }

                if (data.assignedPosts != null && data.assignedPosts.pageRole != null && data.assignedPosts.pageRole.items != null) {
                    assignedPageRoles.addAll(data.assignedPosts.pageRole.items);
                }

                if (data.createdByUsers != null && data.createdByUsers.items != null) {
                    createdBy.addAll(data.createdByUsers.items);
                }

                if (data.internallyMentioned != null && data.internallyMentioned.items != null) {
                    mentionedInInternalChat.addAll(data.internallyMentioned.items);
                }

                if (data.attachments != null && data.attachments.items != null) {
                    attachments.addAll(data.attachments.items);
                }

                if (data.publishedByUsers != null && data.publishedByUsers.profileIds != null) {
                    publishedByProfileIds.addAll(data.publishedByUsers.profileIds);
                }

                if (data.outboxPublisherType != null && data.outboxPublisherType.items != null) {
                    publisherType.addAll(data.outboxPublisherType.items);
                }

                if (data.outboxStatus != null && data.outboxStatus.items != null) {
                    outboxStatus.addAll(data.outboxStatus.items);
                }

                if (data.outboxAttachmentType != null && data.outboxAttachmentType.items != null) {
                    outboxAttachmentTypes.addAll(data.outboxAttachmentType.items);
                }

                if (data.outboxPublisherContentType != null && data.outboxPublisherContentType.items != null) {
                    outboxPublisherContentType.addAll(data.outboxPublisherContentType.items);
                }

                if (data.pageTags != null && data.pageTags.items != null) {
                    pageTags.addAll(data.pageTags.items);
                }

                if (data.range != null && data.range.items != null) {
                    // Only the field name of each range item is kept.
                    for (Filter.RangeItem range : data.range.items) {
                        rangeFields.add(range.field);
                    }
                }

                // The last clause with an isDeleted part wins, and its inner value may itself be
                // null.
                if (data.isDeleted != null) {
                    isDeleted = data.isDeleted.isDeleted;
                }

                if (data.isArchived != null) {
                    isArchived = data.isArchived.isArchived;
                }
            }
        }
    }

    /**
     * Shared by the add and change requests. It copies the name and the global flag and builds
     * fresh filter data, leaving filterId to the caller.
     */
    private <DataType extends FilterRequest> void fillRequest(DataType request) {
        request.filterName = filterName;
        request.isGlobal = isGlobal;
        request.filterData = getFilterData();
    }

    /**
     * Builds a new Filter.FilterData from the current fields. Each non-empty group becomes its own
     * must clause, in the fixed order below. Empty groups add nothing. Example: all networks off
     * and labels ["a"] give exactly one must clause, holding labels.
     */
    public Filter.FilterData getFilterData() {
        Filter.FilterData filterData = new Filter.FilterData();

        // With all three networks off, no socialMedia clause is written at all.
        if (useFacebook || useGplus || useTwitter) {
            Filter.InnerFilterData elem = new Filter.InnerFilterData();
            elem.socialMedia = new Filter.Items();

            if (useFacebook) elem.socialMedia.add(SocialNetworkType.facebook.name());
            if (useTwitter) elem.socialMedia.add(SocialNetworkType.twitter.name());
            if (useGplus) elem.socialMedia.add(SocialNetworkType.gplus.name());

            filterData.must.add(elem);
        }

        if (fulltextSearch != null) {
            Filter.InnerFilterData elem = new Filter.InnerFilterData();
            elem.fulltext = new Filter.Fulltext(fulltextSearch);

            filterData.must.add(elem);
        }

        // Managed and competition pages share one clause. Each part is set only when its list is
        // non-empty.
        if (!managedPages.isEmpty() || !competitionPages.isEmpty()) {
            Filter.InnerFilterData elem = new Filter.InnerFilterData();
            elem.pages = new Filter.Pages();

            if (!managedPages.isEmpty()) {
                elem.pages.managed = new Filter.Items(managedPages);
            }

            if (!competitionPages.isEmpty()) {
                elem.pages.competition = new Filter.Items(competitionPages);
            }

            filterData.must.add(elem);
        }

        if (!labels.isEmpty()) {
            Filter.InnerFilterData elem = new Filter.InnerFilterData();
            elem.labels = new Filter.Items(labels);

            filterData.must.add(elem);
        }

        if (dateType != Filter.DateType.any) {
            Filter.InnerFilterData elem = new Filter.InnerFilterData();
            // The date clause is always tied to created_time. The constructor does not read a
            // field name, so a loaded filter's field is not carried over.
            elem.dateAndTime = new Filter.DateAndTime("created_time");

            // For other, both DateTimes go into the range even when one or both are null.
            if (dateType != Filter.DateType.other) {
                elem.dateAndTime.type = dateType;
            } else {
                elem.dateAndTime.range = new Filter.DateRange(dateTimeSince, dateTimeTo);
            }

            filterData.must.add(elem);
        }

        if (!status.isEmpty()) {
            Filter.InnerFilterData innerFilterData = new Filter.InnerFilterData();

            // The loop swaps the first "none" marker for the empty flag. It must stop right after
            // the remove, because it iterates the same list it just changed. Example: status
            // ["open","none"] gives items ["open"] and empty true.
            innerFilterData.resolveStatuses = new Filter.ItemsEmpty(status);
            for (String s : innerFilterData.resolveStatuses.items) {
                if (s.equals("none")) {
                    innerFilterData.resolveStatuses.items.remove(s);
                    innerFilterData.resolveStatuses.empty = true;
                    break;
                }
            }

            // A status list holding only "none" ends with items null and empty true, so the clause
            // carries just the flag.
            if (innerFilterData.resolveStatuses.items.isEmpty()) {
                innerFilterData.resolveStatuses.items = null;
            }

            filterData.must.add(innerFilterData);
        }

        if (!assignedTo.isEmpty() || !assignedPageRoles.isEmpty()) {
            Filter.InnerFilterData elem = new Filter.InnerFilterData();
            elem.assignedPosts = new Filter.AssignedPosts();

            if (!assignedTo.isEmpty()) {
                elem.assignedPosts.user = new Filter.Items(assignedTo);
            }

            if (!assignedPageRoles.isEmpty()) {
                elem.assignedPosts.pageRole = new Filter.Items(assignedPageRoles);
            }

            filterData.must.add(elem);
        }

        if (!createdBy.isEmpty()) {
            Filter.InnerFilterData elem = new Filter.InnerFilterData();
            elem.createdByUsers = new Filter.Items(createdBy);

            filterData.must.add(elem);
        }

        if (!mentionedInInternalChat.isEmpty()) {
            Filter.InnerFilterData elem = new Filter.InnerFilterData();
            elem.internallyMentioned = new Filter.Items(mentionedInInternalChat);

            filterData.must.add(elem);
        }

        if (!attachments.isEmpty()) {
            Filter.InnerFilterData elem = new Filter.InnerFilterData();
            elem.attachments = new Filter.Items(attachments);

            filterData.must.add(elem);
        }

        if (!pageTags.isEmpty()) {
            Filter.InnerFilterData elem = new Filter.InnerFilterData();
            elem.pageTags = new Filter.Items(pageTags);

            filterData.must.add(elem);
        }

        if (!publishedByProfileIds.isEmpty()) {
            Filter.InnerFilterData elem = new Filter.InnerFilterData();
            elem.publishedByUsers = new Filter.PublishedByUsers(publishedByProfileIds);

            filterData.must.add(elem);
        }

        // Each stored field name becomes a new RangeItem built from the name alone.
        if (!rangeFields.isEmpty()) {
            Filter.InnerFilterData elem = new Filter.InnerFilterData();
            elem.range = new Filter.Range();

            for (String r : rangeFields) {
                elem.range.items.add(new Filter.RangeItem(r));
            }

            filterData.must.add(elem);
        }

        if (!outboxStatus.isEmpty()) {
            Filter.InnerFilterData elem = new Filter.InnerFilterData();
            elem.outboxStatus = new Filter.Items(outboxStatus);

            filterData.must.add(elem);
        }


        if (!outboxPublisherContentType.isEmpty()) {
            Filter.InnerFilterData elem = new Filter.InnerFilterData();
            elem.outboxPublisherContentType = new Filter.Items(outboxPublisherContentType);

            filterData.must.add(elem);
        }

        if (!outboxAttachmentTypes.isEmpty()) {
            Filter.InnerFilterData elem = new Filter.InnerFilterData();
            elem.outboxAttachmentType = new Filter.Items(outboxAttachmentTypes);

            filterData.must.add(elem);
        }

        if (!publisherType.isEmpty()) {
            Filter.InnerFilterData elem = new Filter.InnerFilterData();
            elem.outboxPublisherType = new Filter.Items(publisherType);

            filterData.must.add(elem);
        }

        // A clause is added only for true; false and null both add nothing.
        if (isDeleted != null && isDeleted) {
            Filter.InnerFilterData elem = new Filter.InnerFilterData();
            elem.isDeleted = new Filter.IsDeleted();

            filterData.must.add(elem);
        }

        if (isArchived != null && isArchived) {
            Filter.InnerFilterData elem = new Filter.InnerFilterData();
            elem.isArchived = new Filter.IsArchived();

            filterData.must.add(elem);
        }

        // Sort is not a must clause. It is set on filterData.sort only when sortBy has entries,
        // and it keeps their order.
        if (sortBy != null && sortBy.size() > 0) {
            filterData.sort = new Filter.Sort();
            for (String field : sortBy) {
                filterData.sort.items.add(new Filter.SortItem(field));
            }
        }

        return filterData;
    }

    @Override
    public Object getId() {
        return filterId;
    }

    public Boolean getIsOutboxFilter() {
        return isOutboxFilter;
    }

    /**
     * Clears every field group whose FilterTypes entry the feed manager does not offer for this
     * type, and returns true if anything was cleared. For draft or outbox types, range fields and
     * sort options are first narrowed by limitToOutboxFilter. A null set from the feed manager
     * counts as empty, so every group that is set gets cleared. The network flags and
     * fulltextSearch are never touched. Example: a type offering only labels and sort keeps those
     * two and clears pages, statuses and the rest.
     */
    public boolean limitFilterToType(FeedType type) {
        boolean result = false;

        Set<FilterTypes> filterTypes = Section.FEEDS.getFeedManager().getFilterTypes(type);
        if (filterTypes == null) filterTypes = java.util.Collections.emptySet();

		if (FeedManager.isDraftOrOutbox(type)) {
			// The |= carries over a true from the outbox narrowing, since the later branches only
			// ever set result to true.
			result |= limitToOutboxFilter();
		}

        if (!filterTypes.contains(FilterTypes.pages) && (!managedPages.isEmpty() || !competitionPages.isEmpty())) {
            managedPages.clear();
            competitionPages.clear();
            result = true;
        }

        if (!filterTypes.contains(FilterTypes.labels) && !labels.isEmpty()) {
            labels.clear();
            result = true;
        }

        // The date group counts as set if either bound exists or dateType is not any. All three
        // values are reset together.
        if (!filterTypes.contains(FilterTypes.dateAndTime) && (dateTimeSince != null || dateTimeTo != null || dateType != Filter.DateType.any)) {
            dateTimeSince = null;
            dateTimeTo = null;
            dateType = Filter.DateType.any;
            result = true;
        }

        if (!filterTypes.contains(FilterTypes.resolveStatuses) && !status.isEmpty()) {
            status.clear();
            result = true;
        }

        if (!filterTypes.contains(FilterTypes.assignedPosts) && (!assignedPageRoles.isEmpty() || !assignedTo.isEmpty())) {
            assignedTo.clear();
            assignedPageRoles.clear();
            result = true;
        }

        if (!filterTypes.contains(FilterTypes.createdByUsers) && !createdBy.isEmpty()) {
            createdBy.clear();
            result = true;
        }

        if (!filterTypes.contains(FilterTypes.internallyMentioned) && !mentionedInInternalChat.isEmpty()) {
            mentionedInInternalChat.clear();
            result = true;
        }


        if (!filterTypes.contains(FilterTypes.attachments) && !attachments.isEmpty()) {
            attachments.clear();
            result = true;
        }

        if (!filterTypes.contains(FilterTypes.sort) && !sortBy.isEmpty()) {
            sortBy.clear();
            result = true;
        }

        if (!filterTypes.contains(FilterTypes.publishedByUsers) && !publishedByProfileIds.isEmpty()) {
            publishedByProfileIds.clear();
            result = true;
        }

        if (!filterTypes.contains(FilterTypes.range) && !rangeFields.isEmpty()) {
            rangeFields.clear();
            result = true;
        }

        if (!filterTypes.contains(FilterTypes.outboxStatus) && !outboxStatus.isEmpty()) {
            outboxStatus.clear();
            result = true;
        }

        if (!filterTypes.contains(FilterTypes.outboxPublisherType) && !publisherType.isEmpty()) {
            publisherType.clear();
            result = true;
        }

        if (!filterTypes.contains(FilterTypes.pageTags) && !pageTags.isEmpty()) {
            pageTags.clear();
            result = true;
        }

		if (!filterTypes.contains(FilterTypes.outboxAttachmentType) && !outboxAttachmentTypes.isEmpty()) {
			outboxAttachmentTypes.clear();
			result = true;
		}

		if (!filterTypes.contains(FilterTypes.outboxPublisherContentType) && !outboxPublisherContentType.isEmpty()) {
			outboxPublisherContentType.clear();
			result = true;
		}

        // Unlike the lists, any non-null flag counts as set. A false flag is therefore cleared to
        // null and still reports a change.
        if (!filterTypes.contains(FilterTypes.isDeleted) && isDeleted != null) {
            isDeleted = null;
            result = true;
        }

        if (!filterTypes.contains(FilterTypes.isArchived) && isArchived != null) {
            isArchived = null;
            result = true;
        }

        return result;
    }

	/**
	 * Removes, in place, every range field other than label and internallyMentioned, and every
	 * sort option other than createdTime and publishTime, matching names with
	 * StringFormatter.contains. Returns true if anything was removed. Explicit iterators allow
	 * removal while walking each list.
	 */
	public boolean limitToOutboxFilter() {
		boolean result = false;
		// outbox filter supports following range fields
		String[] rangeFields = {
			Filter.RangeFields.label.name(), Filter.RangeFields.internallyMentioned.name()
		};

		// The local array shadows the field of the same name, so this.rangeFields is needed to
		// reach the stored list.
		for (Iterator<String> iterator = this.rangeFields.iterator();iterator.hasNext();) {
			String field = iterator.next();
			if (!StringFormatter.contains(field, rangeFields)) {
				iterator.remove();
				result = true;
			}
		}

		// outbox filter supports following sort by options

		String[] sortByOptions = {
			Filter.SortByType.createdTime.name(), Filter.SortByType.publishTime.name()
		};

		for (Iterator<String> iterator = sortBy.iterator(); iterator.hasNext(); ) {
			String sortByOption = iterator.next();
			if (!StringFormatter.contains(sortByOption, sortByOptions)) {
				iterator.remove();
				result = true;
			}
		}
		return result;
	}

    @Override
    public void setId(Object id) {
        // The id is cast to String, so a non-String id throws ClassCastException.
        filterId = (String) id;
    }

    /**
     * Unlike the add request, this carries the id as well. The filter data is rebuilt on every
     * call.
     */
    public Filter toFilter() {
		Filter filter = new Filter();
		filter.filterId = filterId;
		filter.filterName = filterName;
		filter.isGlobal = isGlobal;
		filter.filterData = getFilterData();
		return filter;
    }

    public FilterAddRequest toFilterAddRequest() {
        FilterAddRequest result = new FilterAddRequest();
        fillRequest(result);
        return result;
    }

    public FilterChangeRequest toFilterChangeRequest() {
        FilterChangeRequest result = new FilterChangeRequest();
        fillRequest(result);
        // Set after fillRequest, because the shared filler leaves the id out.
        result.filterId = filterId;
        return result;
    }

    public FilterDeleteRequest toFilterDeleteRequest() {
        // The request carries only the id; none of the filter fields are sent.
        return new FilterDeleteRequest(filterId);
    }
}
