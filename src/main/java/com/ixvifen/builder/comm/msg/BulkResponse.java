/*
 * Holds the data of a bulk reply and builds a short text summary of it. BulkResponseData keeps one
 * BulkOperation per kind of model data, each with refresh, add, change and delete parts.
 * getNormalShortString walks those fields in a fixed order and routes each non-null part to the
 * StringBuilder for its operation kind, held in a BulkShortStringBuilders. It then joins the
 * builders that were used into one string. Map parts are written with their entry count, other
 * parts by name only.
 */
package com.ixvifen.builder.comm.msg;

import com.ixvifen.builder.common.LazyInstance;
import com.ixvifen.builder.model.bulk.Account;
import com.ixvifen.builder.model.bulk.AccountRole;
import com.ixvifen.builder.model.bulk.BulkOperation;
import com.ixvifen.builder.model.bulk.CompetitionPage;
import com.ixvifen.builder.model.bulk.Configuration;
import com.ixvifen.builder.model.bulk.CurrentUserInfo;
import com.ixvifen.builder.model.bulk.Filter;
import com.ixvifen.builder.model.bulk.FilterSettings;
import com.ixvifen.builder.model.bulk.ItemCountInfo;
import com.ixvifen.builder.model.bulk.Label;
import com.ixvifen.builder.model.bulk.Page;
import com.ixvifen.builder.model.bulk.PageRole;
import com.ixvifen.builder.model.bulk.PageTag;
import com.ixvifen.builder.model.bulk.PageUser;
import com.ixvifen.builder.model.bulk.UploadToken;
import com.ixvifen.builder.model.bulk.User;

import java.util.Map;

public class BulkResponse extends Response {

    /**
     * Scratch space for one summary call, with one lazily requested builder per operation kind.
     * appendStringBuilder prints a builder only when its LazyInstance reports an instance, so a
     * kind that no field used is left out.
     */
    public static class BulkShortStringBuilders {
        
        public LazyInstance<StringBuilder> refresh = new LazyInstance<StringBuilder>(StringBuilder.class);
        
        public LazyInstance<StringBuilder> add = new LazyInstance<StringBuilder>(StringBuilder.class);
        
        public LazyInstance<StringBuilder> delete = new LazyInstance<StringBuilder>(StringBuilder.class);
        
        public LazyInstance<StringBuilder> change = new LazyInstance<StringBuilder>(StringBuilder.class);
        
    }
    
    /**
     * Same field names and types as BulkEvent; fields left null are skipped by the summary code.
     */
    public static class BulkResponseData {

        // Other
        public BulkOperation<FilterSettings>               filterSettings;
        public BulkOperation<UploadToken>                  uploadToken;

        // Configuration info
        public BulkOperation<Configuration>                configuration;

        // Filter lists
        public BulkOperation<Map<String, Filter>>          filters;

        // Label lists
        public BulkOperation<Map<String, Label>>           labels;

        // User role lists
        public BulkOperation<Map<String, AccountRole>>     accountRoles;

        // Page role lists
        public BulkOperation<Map<String, PageRole>>        pageRoles;

        // Users that can be assigned
        public BulkOperation<Map<String, PageUser>>        pagesUsers;

        // List of accounts, pages, competition pages
        public BulkOperation<Map<String, Account>>         accounts;
        public BulkOperation<Map<String, CompetitionPage>> competitionPages;
        public BulkOperation<Map<String, Page>>            pages;

        // List of users
        public BulkOperation<Map<String, User>>            users;

        // Page specific labels
        public BulkOperation<Map<String, PageTag>>         pageTags;

        // Info about number of items in models
        public BulkOperation<ItemCountInfo>                filtersInfo;
        public BulkOperation<ItemCountInfo>                pagesInfo;
        public BulkOperation<ItemCountInfo>                labelsInfo;
        public BulkOperation<ItemCountInfo>                accountRolesInfo;
        public BulkOperation<ItemCountInfo>                pageRolesInfo;
        
        // Current user info
        public BulkOperation<Map<String, CurrentUserInfo>> currentUserInfo;
    }

    /**
     * Must be non-null before getNormalShortString is called, because that method reads its fields
     * without a null check.
     */
    public BulkResponseData data;

    /**
     * Appends name(count) to one operation builder, with a leading comma unless the builder is
     * still empty; a labels map of 3 entries gives labels(3). The map must be non-null, as its
     * size is read.
     */
    private <IdType, DataType> void checkAndAddMapToShortString(StringBuilder sb,
            Map<IdType, DataType> data, String str) {
        if (sb.length() > 0) {
            sb.append(",");
        }
        sb.append(str).append("(").append(data.size()).append(")");
    }

    /**
     * Same as the map form but writes the name alone, with no count.
     */
    private <IdType, DataType> void checkAndAddToShortString(StringBuilder sb,
            String str) {
        if (sb.length() > 0) {
            sb.append(",");
        }
        sb.append(str);
    }

    /**
     * Sends each non-null part of one map field to the builder for that kind, checking refresh,
     * add, change, then delete; a null operation adds nothing.
     */
    private <IdType, DataType> void addMapToShortString(
            BulkShortStringBuilders sb, BulkOperation<Map<IdType, DataType>> data,
            String str) {
        if (data != null) {
            if (data.refresh != null) {
                checkAndAddMapToShortString(sb.refresh.getInstance(), data.refresh,
                        str);
            }
            if (data.add != null) {
                checkAndAddMapToShortString(sb.add.getInstance(), data.add, str);
            }
            if (data.change != null) {
                checkAndAddMapToShortString(sb.change.getInstance(), data.change,
                        str);
            }
            if (data.delete != null) {
                checkAndAddMapToShortString(sb.delete.getInstance(), data.delete,
                        str);
            }
        }
    }

    /**
     * Name-only counterpart of addMapToShortString, used for single objects and for any field
     * whose count is not shown.
     */
    private <DataType> void addToShortString(BulkShortStringBuilders sb,
            BulkOperation<DataType> data, String str) {
        if (data != null) {
            if (data.refresh != null) {
                checkAndAddToShortString(sb.refresh.getInstance(), str);
            }
            if (data.add != null) {
                checkAndAddToShortString(sb.add.getInstance(), str);
            }
            if (data.change != null) {
                checkAndAddToShortString(sb.change.getInstance(), str);
            }
            if (data.delete != null) {
                checkAndAddToShortString(sb.delete.getInstance(), str);
            }
        }
    }

    private void appendStringBuilder(StringBuilder sb,
            LazyInstance<StringBuilder> instance, String name) {
        // Skips kinds whose builder was never requested, so an empty section such as add:[] never
        // appears.
        if (instance.hasInstance()) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            // Writes name:[entries], with sections separated by commas, e.g.
            // refresh:[labels(3)],add:[pages(2)].
            sb.append(name).append(":[").append(instance.getInstance()).append("]");
        }
    }

    /**
     * The order of the calls below fixes the order of names inside each section. For example, if
     * labels.refresh holds 3 entries and configuration.refresh is set, the refresh section reads
     * labels(3),configuration, because labels is visited first.
     */
    @Override
    public String getNormalShortString() {
        BulkShortStringBuilders sb = new BulkShortStringBuilders();
        addToShortString(sb, data.filterSettings, "filterSettings");
        addMapToShortString(sb, data.pageTags, "pageTags");
        addToShortString(sb, data.uploadToken, "uploadToken");
        addToShortString(sb, data.filters, "filters");
        addToShortString(sb, data.filtersInfo, "filtersInfo");
        addMapToShortString(sb, data.labels, "labels");
        addToShortString(sb, data.labelsInfo, "labelsInfo");
        addMapToShortString(sb, data.accountRoles, "accountRoles");
        addToShortString(sb, data.accountRolesInfo, "accountRolesInfo");
        addMapToShortString(sb, data.pageRoles, "pageRoles");
        addToShortString(sb, data.pageRolesInfo, "pageRolesInfo");
        addMapToShortString(sb, data.pagesUsers, "pagesUsers");
        addMapToShortString(sb, data.accounts, "accounts");
        addMapToShortString(sb, data.competitionPages, "competitionPages");
        addMapToShortString(sb, data.currentUserInfo, "currentUserInfo");
        addMapToShortString(sb, data.pages, "pages");
        addToShortString(sb, data.pagesInfo, "pagesInfo");
        addMapToShortString(sb, data.users, "users");
        addToShortString(sb, data.configuration, "configuration");

        // Sections are emitted in refresh, add, change, delete order, whichever fields produced
        // them.
        StringBuilder result = new StringBuilder();
        appendStringBuilder(result, sb.refresh, "refresh");
        appendStringBuilder(result, sb.add, "add");
        appendStringBuilder(result, sb.change, "change");
        appendStringBuilder(result, sb.delete, "delete");
        return result.toString();
    }

}
