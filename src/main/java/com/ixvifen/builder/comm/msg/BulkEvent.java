/*
 * Describes a bulk event as a set of BulkOperation fields, one per kind of model data, each
 * wrapping either a map keyed by String id or a single object. Its field names and types match
 * BulkResponse.BulkResponseData, so code that reads one can be mirrored for the other. The class
 * carries no logic of its own.
 */
package com.ixvifen.builder.comm.msg;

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

/**
 * Public fields only, with no constructor or validation; each field stays null until something
 * assigns it.
 */
public class BulkEvent extends Event {

    // Configuration info
    public BulkOperation<Configuration>            configuration;

    // Filter lists
    public BulkOperation<Map<String, Filter>>      filters;

    // Label lists
    public BulkOperation<Map<String, Label>>       labels;

    // User role lists
    public BulkOperation<Map<String, AccountRole>> accountRoles;

    // Page role lists
    public BulkOperation<Map<String, PageRole>>    pageRoles;

    // Users that can be assigned
    public BulkOperation<Map<String, PageUser>>    pagesUsers;

    // List of accounts and pages
    public BulkOperation<Map<String, Page>>        pages;
    /**
     * Accounts are kept in their own map beside pages, both keyed by String id.
     */
    public BulkOperation<Map<String, Account>>     accounts;

    // List of all competition pages
    public BulkOperation<Map<String, CompetitionPage>> competitionPages;

    // List of users
    public BulkOperation<Map<String, User>>        users;

    // Page specific labels
    public BulkOperation<Map<String, PageTag>>     pageTags;

    // Info about number of items in models
    public BulkOperation<ItemCountInfo>            filtersInfo;
    /**
     * Each *Info field wraps a single ItemCountInfo object rather than a map, one for each listed
     * model.
     */
    public BulkOperation<ItemCountInfo>            pagesInfo;
    public BulkOperation<ItemCountInfo>            labelsInfo;
    public BulkOperation<ItemCountInfo>            accountRolesInfo;
    public BulkOperation<ItemCountInfo>            pageRolesInfo;

    // Other
    public BulkOperation<FilterSettings>           filterSettings;
    /**
     * Unlike filterSettings and uploadToken around it, currentUserInfo wraps a map keyed by
     * String.
     */
    public BulkOperation<Map<String, CurrentUserInfo>> currentUserInfo;
    public BulkOperation<UploadToken>                  uploadToken;

}
