/*
 * Carries one BulkOperation for each bulk collection, each with its own refresh, change, add and
 * delete payloads. The nineteen field names match the BulkCollectionsEnum constants and the
 * BulkData fields one for one.
 */
package com.ixvifen.builder.model.bulk;

import java.util.Map;

public class BulkCollections {

    public BulkOperation<FilterSettings> filterSettings;
    /**
     * Map-typed entries are merged key by key in BulkData, while single-value entries such as
     * filterSettings accept only refresh or change.
     */
    public BulkOperation<Map<String, PageTag>> pageTags;
    public BulkOperation<UploadToken> uploadToken;
    public BulkOperation<Map<String, Filter>> filters;
    public BulkOperation<ItemCountInfo> filtersInfo;
    public BulkOperation<Map<String, Label>> labels;
    public BulkOperation<ItemCountInfo> labelsInfo;
    public BulkOperation<Map<String, AccountRole>> accountRoles;
    public BulkOperation<ItemCountInfo> accountRolesInfo;
    public BulkOperation<Map<String, PageRole>> pageRoles;
    public BulkOperation<ItemCountInfo> pageRolesInfo;
    public BulkOperation<Map<String, PageUser>> pagesUsers;
    public BulkOperation<Map<String, Account>> accounts;
    public BulkOperation<Map<String, CompetitionPage>> competitionPages;
    public BulkOperation<Map<String, CurrentUserInfo>> currentUserInfo;
    public BulkOperation<Map<String, Page>> pages;
    public BulkOperation<ItemCountInfo> pagesInfo;
    public BulkOperation<Map<String, User>> users;
    public BulkOperation<Configuration> configuration;

}
