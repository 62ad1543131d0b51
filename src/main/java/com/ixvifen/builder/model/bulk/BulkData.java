/*
 * Holds the client's copy of nineteen bulk collections and applies incoming updates to it. A
 * BulkEvent is applied one collection at a time, through doMapOperations for keyed maps and
 * doOperations for single values, and each collection the event carried is recorded with its
 * operation kind in the returned BulkUpdate. A BulkResponse is applied the same way, but every
 * collection is reported as refreshed whatever its payload held. The public methods all hold the
 * instance's own lock while they run.
 */
package com.ixvifen.builder.model.bulk;

import com.ixvifen.builder.comm.msg.BulkEvent;
import com.ixvifen.builder.comm.msg.BulkResponse;
import com.ixvifen.builder.common.StringFormatter;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class BulkData {

    /**
     * Each field starts non-null and empty, and processing may swap it for a different object.
     * Code that reads these public fields directly does not take the lock that the methods hold.
     */
    public FilterSettings filterSettings = new FilterSettings();
    public Map<String, PageTag> pageTags = new HashMap<>();
    public UploadToken uploadToken = new UploadToken();
    public Map<String, Filter> filters = new HashMap<>();
    public ItemCountInfo filtersInfo = new ItemCountInfo();
    public Map<String, Label> labels = new HashMap<>();
    public ItemCountInfo labelsInfo = new ItemCountInfo();
    public Map<String, AccountRole> accountRoles = new HashMap<>();
    public ItemCountInfo accountRolesInfo = new ItemCountInfo();
    public Map<String, PageRole> pageRoles = new HashMap<>();
    public ItemCountInfo pageRolesInfo = new ItemCountInfo();
    public Map<String, PageUser> pagesUsers = new HashMap<>();
    public Map<String, Account> accounts = new HashMap<>();
    public Map<String, CompetitionPage> competitionPages = new HashMap<>();
    public Map<String, CurrentUserInfo> currentUserInfo = new HashMap<>();
    public Map<String, Page> pages = new HashMap<>();
    public ItemCountInfo pagesInfo = new ItemCountInfo();
    public Map<String, User> users = new HashMap<>();
    public Configuration configuration = new Configuration();


    /**
     * A collection is recorded only when the event carried an operation for it. A collection that
     * was absent from the event leaves no key in updatedCollections.
     */
    private <DataType> void checkCollectionUpdate(BulkOperation<DataType> update,
                                                  BulkCollectionsEnum type, BulkUpdate bulkUpdate) {
        synchronized (this) {
            if (update != null) {
                bulkUpdate.updatedCollections.put(type, checkOperationType(update));
            }
        }
    }

    /**
     * The kind is chosen in the order add, change, delete, refresh, and only one is reported. For
     * example, an operation carrying both refresh and add is applied with both, yet reported as
     * add. An operation with all four payloads null yields null.
     */
    private <DataType> BulkOperationEnum checkOperationType(BulkOperation<DataType> update) {
        BulkOperationEnum operation = null;
        if (update.add != null) operation = BulkOperationEnum.add;
        else if (update.change != null) operation = BulkOperationEnum.change;
        else if (update.delete != null) operation = BulkOperationEnum.delete;
        else if (update.refresh != null) operation = BulkOperationEnum.refresh;
        return operation;
    }

    /**
     * The steps run in a fixed order: refresh replaces the whole map, then change and add both
     * overwrite by key, then delete removes by key. As a result, a key that appears in both add
     * and delete ends up absent. The caller must store the returned map, because a refresh returns
     * a different object from the one passed in.
     */
    private <IdType, DataType> Map<IdType, DataType> doMapOperations(BulkOperation<Map<IdType, DataType>> update, Map<IdType, DataType> data) {
        synchronized (this) {
            if (update != null) {
                // From here on, data is the payload's own map object, so the change, add and
                // delete steps below write into it and it becomes the stored collection.
                if (update.refresh != null) {
                    data = update.refresh;
                }
                if (update.change != null) {
                    for (Map.Entry<IdType, DataType> entry : update.change.entrySet()) {
                        data.put(entry.getKey(), entry.getValue());
                    }
                }
                if (update.add != null) {
                    for (Map.Entry<IdType, DataType> entry : update.add.entrySet()) {
                        data.put(entry.getKey(), entry.getValue());
                    }
                }
                // Only the keys of the delete map are used; its values are ignored.
                if (update.delete != null) {
                    for (Map.Entry<IdType, DataType> entry : update.delete.entrySet()) {
                        data.remove(entry.getKey());
                    }
                }
            }
            return data;
        }
    }

    /**
     * Applies refresh or change to single-value data; add and delete are rejected.
     */
    private <DataType> DataType doOperations(BulkOperation<DataType> update, DataType data) {
        // When both refresh and change are present, change is assigned last and wins.
        synchronized (this) {
            if (update != null) {
                // The throw happens before any assignment, so this value is untouched. Collections
                // applied earlier in the same process call have already been updated, though, and
                // the partly built BulkUpdate is lost.
                if (update.add != null || update.delete != null) {
                    throw new IllegalArgumentException(StringFormatter.format("Only bulk operation refresh and " +
                            "change is appropriate for type %s", data.getClass().getSimpleName()));
                }
                if (update.refresh != null) {
                    data = update.refresh;
                }
                if (update.change != null) {
                    data = update.change;
                }
            }
            return data;
        }
    }

    /**
     * Scans all pages linearly and collects each matching Page's pageId field, not its map key.
     * For example, with pages p1 and p2 on profile A and p3 on profile B, the input [A] gives {p1,
     * p2}. An empty input gives an empty set, and the result is a new set on each call.
     */
    public Set<String> getPageIdsFromProfileIds(Collection<String> profileIds) {
        Set<String> result;
        synchronized (this) {
            result = new HashSet<>();
            for (Page page : pages.values()) {
                if (profileIds.contains(page.profileId)) {
                    result.add(page.pageId);
                }
            }
            return result;
        }
    }


    /**
     * Returns null when no user has that id.
     */
    public User getUser(String userId) {
        synchronized (this) {
            return users.get(userId);
        }
    }


    /**
     * Applies the event's collections in a fixed order. Each collection is applied first and then
     * recorded, and an event without a payload for a collection leaves that collection unchanged.
     */
    public BulkUpdate process(BulkEvent bulkEvent) {
        synchronized (this) {
            BulkUpdate bulkUpdate = new BulkUpdate();
            filterSettings = doOperations(bulkEvent.filterSettings, filterSettings);
            checkCollectionUpdate(bulkEvent.filterSettings, BulkCollectionsEnum.filterSettings, bulkUpdate);

            pageTags = doMapOperations(bulkEvent.pageTags, pageTags);
            checkCollectionUpdate(bulkEvent.pageTags, BulkCollectionsEnum.pageTags, bulkUpdate);

            uploadToken = doOperations(bulkEvent.uploadToken, uploadToken);
            checkCollectionUpdate(bulkEvent.uploadToken, BulkCollectionsEnum.uploadToken, bulkUpdate);

            filters = doMapOperations(bulkEvent.filters, filters);
            checkCollectionUpdate(bulkEvent.filters, BulkCollectionsEnum.filters, bulkUpdate);

            filtersInfo = doOperations(bulkEvent.filtersInfo, filtersInfo);
            checkCollectionUpdate(bulkEvent.filtersInfo, BulkCollectionsEnum.filtersInfo, bulkUpdate);

            labels = doMapOperations(bulkEvent.labels, labels);
            checkCollectionUpdate(bulkEvent.labels, BulkCollectionsEnum.labels, bulkUpdate);

            labelsInfo = doOperations(bulkEvent.labelsInfo, labelsInfo);
            checkCollectionUpdate(bulkEvent.labelsInfo, BulkCollectionsEnum.labelsInfo, bulkUpdate);

            accountRoles = doMapOperations(bulkEvent.accountRoles, accountRoles);
            checkCollectionUpdate(bulkEvent.accountRoles, BulkCollectionsEnum.accountRoles, bulkUpdate);

            accountRolesInfo = doOperations(bulkEvent.accountRolesInfo, accountRolesInfo);
            checkCollectionUpdate(bulkEvent.accountRolesInfo, BulkCollectionsEnum.accountRolesInfo, bulkUpdate);

            pageRoles = doMapOperations(bulkEvent.pageRoles, pageRoles);
            checkCollectionUpdate(bulkEvent.pageRoles, BulkCollectionsEnum.pageRoles, bulkUpdate);

            pageRolesInfo = doOperations(bulkEvent.pageRolesInfo, pageRolesInfo);
            checkCollectionUpdate(bulkEvent.pageRolesInfo, BulkCollectionsEnum.pageRolesInfo, bulkUpdate);

            pagesUsers = doMapOperations(bulkEvent.pagesUsers, pagesUsers);
            checkCollectionUpdate(bulkEvent.pagesUsers, BulkCollectionsEnum.pagesUsers, bulkUpdate);

            accounts = doMapOperations(bulkEvent.accounts, accounts);
            checkCollectionUpdate(bulkEvent.accounts, BulkCollectionsEnum.accounts, bulkUpdate);

            competitionPages = doMapOperations(bulkEvent.competitionPages, competitionPages);
            checkCollectionUpdate(bulkEvent.competitionPages, BulkCollectionsEnum.competitionPages, bulkUpdate);

            currentUserInfo = doMapOperations(bulkEvent.currentUserInfo, currentUserInfo);
            checkCollectionUpdate(bulkEvent.currentUserInfo, BulkCollectionsEnum.currentUserInfo, bulkUpdate);

            pages = doMapOperations(bulkEvent.pages, pages);
            checkCollectionUpdate(bulkEvent.pages, BulkCollectionsEnum.pages, bulkUpdate);

            pagesInfo = doOperations(bulkEvent.pagesInfo, pagesInfo);
            checkCollectionUpdate(bulkEvent.pagesInfo, BulkCollectionsEnum.pagesInfo, bulkUpdate);

            synchronized (users) {
                users = doMapOperations(bulkEvent.users, users);
            }
            checkCollectionUpdate(bulkEvent.users, BulkCollectionsEnum.users, bulkUpdate);

            configuration = doOperations(bulkEvent.configuration, configuration);
            checkCollectionUpdate(bulkEvent.configuration, BulkCollectionsEnum.configuration, bulkUpdate);

            return bulkUpdate;
        }
    }

    /**
     * Treats the response as a full snapshot when reporting to the caller. Any payload kind is
     * still applied as doMapOperations or doOperations dictates.
     */
    public BulkUpdate process(BulkResponse bulkResponse) {
        synchronized (this) {
            BulkUpdate bulkUpdate = new BulkUpdate();
            // Every collection is marked refresh before anything is applied, even one the response
            // leaves empty.
            for (BulkCollectionsEnum collection : BulkCollectionsEnum.values()) {
                bulkUpdate.updatedCollections.put(collection, BulkOperationEnum.refresh);
            }

            filterSettings = doOperations(bulkResponse.data.filterSettings, filterSettings);
            pageTags = doMapOperations(bulkResponse.data.pageTags, pageTags);
            uploadToken = doOperations(bulkResponse.data.uploadToken, uploadToken);
            filters = doMapOperations(bulkResponse.data.filters, filters);
            filtersInfo = doOperations(bulkResponse.data.filtersInfo, filtersInfo);
            labels = doMapOperations(bulkResponse.data.labels, labels);
            labelsInfo = doOperations(bulkResponse.data.labelsInfo, labelsInfo);
            accountRoles = doMapOperations(bulkResponse.data.accountRoles, accountRoles);
            accountRolesInfo = doOperations(bulkResponse.data.accountRolesInfo, accountRolesInfo);
            pageRoles = doMapOperations(bulkResponse.data.pageRoles, pageRoles);
            pageRolesInfo = doOperations(bulkResponse.data.pageRolesInfo, pageRolesInfo);
            pagesUsers = doMapOperations(bulkResponse.data.pagesUsers, pagesUsers);
            accounts = doMapOperations(bulkResponse.data.accounts, accounts);
            competitionPages = doMapOperations(bulkResponse.data.competitionPages, competitionPages);
            currentUserInfo = doMapOperations(bulkResponse.data.currentUserInfo, currentUserInfo);
            pages = doMapOperations(bulkResponse.data.pages, pages);
            pagesInfo = doOperations(bulkResponse.data.pagesInfo, pagesInfo);
            synchronized (users) {
                users = doMapOperations(bulkResponse.data.users, users);
            }
            configuration = doOperations(bulkResponse.data.configuration, configuration);

            return bulkUpdate;
        }
    }

}
