/*
 * Checks how MyFilter maps to the backend's filter structures and back, using the shared Gson from
 * GsonProvider for both directions. A filled filter is serialized as an add request, read as a
 * Filter and rebuilt into a MyFilter with every field intact. An empty filter sends only the
 * network clause, limitToOutboxFilter prunes range fields and sorts, and each set criterion
 * becomes its own clause of the must list, in a fixed order.
 */
package com.ixvifen.builder.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.ixvifen.builder.common.GsonProvider;
import com.ixvifen.builder.model.bulk.Filter;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MyFilterTest {

    private final Gson gson = GsonProvider.getGson();

    /**
     * Starts from a filter whose three networks are all on, as the empty-filter test shows, and
     * turns two off so only twitter stays. It also sets a custom date range, a label, a page, two
     * statuses, a range field and a sort, so no field keeps its default. Each call builds a new
     * instance, so a test that changes its filter leaves a fresh saved() unchanged.
     */
    private MyFilter saved() {
        MyFilter filter = new MyFilter(false);
        filter.filterName = "Urgent on Twitter";
        filter.useFacebook = false;
        filter.useGplus = false;
        filter.fulltextSearch = "refund";
        filter.labels.add("l1");
        filter.managedPages.add("p2");
        filter.status.addAll(Arrays.asList("done", "none"));
        filter.dateType = Filter.DateType.other;
        filter.dateTimeSince = new DateTime(2026, 1, 1, 0, 0);
        filter.dateTimeTo = new DateTime(2026, 1, 31, 23, 59);
        filter.rangeFields.add("like");
        filter.sortBy.add("createdTime");
        return filter;
    }

    @Test
    public void savedFilterSurvivesTheRequestAndComesBackFromTheServer() {
        // The request's JSON is read as a Filter, the shape the server sends back, and the
        // MyFilter(Filter, boolean) constructor maps it into editor fields again.
        String sent = gson.toJson(saved().toFilterAddRequest());
        Filter stored = gson.fromJson(sent, Filter.class);
        MyFilter back = new MyFilter(stored, false);

        assertEquals("Urgent on Twitter", back.filterName);
        assertTrue(back.useTwitter);
        assertFalse(back.useFacebook);
        assertFalse(back.useGplus);
        assertEquals("refund", back.fulltextSearch);
        assertEquals(Arrays.asList("l1"), back.labels);
        assertEquals(Arrays.asList("p2"), back.managedPages);
        assertEquals(Arrays.asList("done", "none"), back.status);
        assertEquals(Filter.DateType.other, back.dateType);
        // Compared as millis because Joda DateTime equality also checks the chronology, and only
        // the instant is asserted here.
        assertEquals(saved().dateTimeSince.getMillis(), back.dateTimeSince.getMillis());
        assertEquals(saved().dateTimeTo.getMillis(), back.dateTimeTo.getMillis());
        assertEquals(Arrays.asList("like"), back.rangeFields);
        assertEquals(Arrays.asList("createdTime"), back.sortBy);
    }

    @Test
    public void emptyFilterSendsOnlyTheNetworks() {
        // With nothing set, the must list holds a single clause: the networks, in the order
        // facebook, twitter, gplus.
        Filter.FilterData data = new MyFilter(false).getFilterData();
        assertEquals(1, data.must.size());
        assertEquals(Arrays.asList("facebook", "twitter", "gplus"), data.must.get(0).socialMedia.items);
    }

    @Test
    public void outboxKeepsOnlyItsRangesAndSorts() {
        MyFilter filter = saved();
        filter.rangeFields.add("label");
        filter.sortBy.add("lastMessageTime");

        // saved() already holds range field like and sort createdTime. The first call drops like
        // and lastMessageTime, keeps label and createdTime, and returns true. The second call
        // finds nothing to drop and returns false.
        assertTrue(filter.limitToOutboxFilter());
        assertEquals(Arrays.asList("label"), filter.rangeFields);
        assertEquals(Arrays.asList("createdTime"), filter.sortBy);
        assertFalse(filter.limitToOutboxFilter());
    }

    @Test
    public void eachCriterionGoesIntoAClauseOfItsOwn() {
        MyFilter filter = new MyFilter(false);
        filter.useGplus = false;
        filter.managedPages.add("p1");
        filter.competitionPages.add("cp1");
        filter.assignedPageRoles.add("pr1");
        filter.publishedByProfileIds.add("fb-1");
        filter.status.add("none");
        filter.isDeleted = true;
        filter.isArchived = false;
        // a custom range open at its end
        filter.dateType = Filter.DateType.other;
        filter.dateTimeSince = new DateTime(2026, 1, 1, 0, 0);

        // Expected order: networks, pages (managed and competition together), date, resolve
        // statuses, assigned page roles, published-by profiles, isDeleted. Status none becomes
        // empty true, and the open-ended range carries only gte. isArchived false adds no clause.
        // The since time is joined in through toString, so the expected text holds Joda's ISO
        // form.
        assertEquals("[{\"socialMedia\":{\"items\":[\"facebook\",\"twitter\"]}},"
                + "{\"pages\":{\"managed\":{\"items\":[\"p1\"]},\"competition\":{\"items\":[\"cp1\"]}}},"
                + "{\"dateAndTime\":{\"field\":\"created_time\",\"range\":{\"gte\":\"" + filter.dateTimeSince + "\"}}},"
                + "{\"resolveStatuses\":{\"empty\":true}},"
                + "{\"assignedPosts\":{\"pageRole\":{\"items\":[\"pr1\"]}}},"
                + "{\"publishedByUsers\":{\"profileIds\":[\"fb-1\"]}},"
                + "{\"isDeleted\":{\"isDeleted\":true}}]",
                gson.toJson(filter.toFilter().filterData.must));

        filter.dateType = Filter.DateType.lastWeek;
        // A preset date type sends the type and no range. The date clause is still at index 2,
        // after the networks and pages clauses.
        Filter.DateAndTime preset = filter.getFilterData().must.get(2).dateAndTime;
        assertEquals(Filter.DateType.lastWeek, preset.type);
        assertEquals(null, preset.range);
    }
}
