/*
 * Account-level permission constants, separate from the per-page PagePermission set. They cover
 * accounts, roles, competition pages, filters, labels, mentions, pages, page roles, users and
 * settings access.
 */
package com.ixvifen.builder.model.bulk;

public enum RolePermission {
    ACCOUNT_EDIT,
    ACCOUNT_INFO_EDIT,
    ACCOUNT_ROLE_ADD,
    ACCOUNT_ROLE_BUY,
    ACCOUNT_ROLE_EDIT,
    ACCOUNT_ROLE_REMOVE,
    COMPETITION_PAGE_ADD,
    COMPETITION_PAGE_BUY,
    COMPETITION_PAGE_REMOVE,
    FILTER_ADD,
    FILTER_BUY,
    FILTER_EDIT,
    FILTER_REMOVE,
    LABEL_ADD,
    LABEL_BUY,
    LABEL_EDIT,
    LABEL_REMOVE,
    MANAGE_COMPETITION_PAGES,
    MANAGE_MENTIONS,
    PAGE_ADD,
    PAGE_BUY,
    PAGE_EDIT_GLOBAL,
    PAGE_REMOVE,
    PAGE_ROLE_REMOVE,
    PAGE_ROLE_ADD,
    PAGE_ROLE_BUY,
    PAGE_ROLE_EDIT,
    USER_ADD,
    USER_BUY,
    USER_EDIT,
    USER_REMOVE,
    ACCESS_SETTINGS,
}
