/*
 * Feeds BulkData with BulkResponse and BulkEvent JSON, written with unquoted names that Gson's
 * lenient reading accepts. Each test checks the collections BulkData then holds and the BulkUpdate
 * it returns, which maps each touched collection to one operation.
 */
package com.ixvifen.builder.model.bulk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.ixvifen.builder.comm.msg.BulkEvent;
import com.ixvifen.builder.comm.msg.BulkResponse;

import org.junit.Test;

public class BulkDataTest {

    private final Gson gson = new Gson();

    /**
     * Labels l1 and l2, plus empty refreshes for filters and labelsInfo, as the state the event
     * tests start from.
     */
    private BulkData loaded() {
        BulkData data = new BulkData();
        data.process(gson.fromJson("{data:{labels:{refresh:{l1:{labelId:l1,name:Urgent},l2:{labelId:l2,name:Later}}},"
                + "filters:{refresh:{}},labelsInfo:{refresh:{}}}}", BulkResponse.class));
        return data;
    }

    @Test
    public void responseRefreshesAndMarksEveryCollection() {
        BulkData data = new BulkData();
        BulkUpdate update = data.process(gson.fromJson(
                "{data:{labels:{refresh:{l1:{labelId:l1,name:Urgent}}}}}", BulkResponse.class));

        assertEquals("Urgent", data.labels.get("l1").name);
        // A full response marks every collection as refreshed, even one it does not mention, such
        // as pages.
        assertEquals(BulkCollectionsEnum.values().length, update.updatedCollections.size());
        assertEquals(BulkOperationEnum.refresh, update.updatedCollections.get(BulkCollectionsEnum.pages));
    }

    @Test
    public void eventMergesChangeAddDeleteAndMarksOnlyWhatWasSent() {
        BulkData data = loaded();
        BulkUpdate update = data.process(gson.fromJson("{labels:{change:{l1:{labelId:l1,name:Now}},"
                + "add:{l3:{labelId:l3,name:New}},delete:{l2:{labelId:l2}}}}", BulkEvent.class));

        assertEquals("Now", data.labels.get("l1").name);
        assertEquals("New", data.labels.get("l3").name);
        assertFalse(data.labels.containsKey("l2"));
        // Change, add and delete sent together on labels apply all three but record one entry,
        // with the operation add, and no other collection is marked.
        assertEquals(1, update.updatedCollections.size());
        assertEquals(BulkOperationEnum.add, update.updatedCollections.get(BulkCollectionsEnum.labels));
    }

    @Test
    public void eventRefreshReplacesTheCollection() {
        BulkData data = loaded();
        BulkUpdate update = data.process(gson.fromJson(
                "{labels:{refresh:{l9:{labelId:l9,name:Only}}}}", BulkEvent.class));

        // A refresh in an event replaces the collection: l1 and l2 are gone and only l9 remains.
        assertEquals(1, data.labels.size());
        assertTrue(data.labels.containsKey("l9"));
        assertEquals(BulkOperationEnum.refresh, update.updatedCollections.get(BulkCollectionsEnum.labels));
    }

    @Test(expected = IllegalArgumentException.class)
    public void singleValueCollectionRefusesAdd() {
        // The configuration collection holds a single value, so an add on it throws
        // IllegalArgumentException.
        new BulkData().process(gson.fromJson("{configuration:{add:{}}}", BulkEvent.class));
    }
}
