/*
 * Per-page permission constants stored in Page.permissions and PageRole.permissions; Page looks up
 * CONTENT_LIKE and RETWEET.
 */
package com.ixvifen.builder.model.bulk;

public enum PagePermission {
    ASSIGN,
    BAN_USER,
    COMMENT_CREATE,
    CONTENT_DELETE,
    CONTENT_LABEL,
    CONTENT_LIKE,
    CONTENT_RESOLVE_STATUS,
    MARK_AS_ARCHIVE,
    MARK_SPAM,
    APPROVE_POST,
    MESSAGE_CREATE,
    PAGE_EDIT,
    PUBLISH_POST,
    REPORT_PAGE,
    REPORT_TEAM,
    REPORT_LINK,
    HIDE_POST,
    PUBLISH_COMMENT,
    RETWEET,
    APPROVE_COMMENT;
}
