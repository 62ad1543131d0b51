/*
 * Enumerates the criterion names a filter can carry. Every constant except sort matches a field of
 * Filter.InnerFilterData, and sort matches the sort field of Filter.FilterData.
 */
package com.ixvifen.builder.model.bulk;

public enum FilterTypes {
        assignedPosts,
        attachments,
        createdByUsers,
        dateAndTime,
        fbRepliesCommentIds,
        fulltext,
        ids,
        internallyMentioned,
        isArchived,
        isDeleted,
        isFbDarkPostScheduled,
        isFbDarkPost,
        labels,
        outboxAttachmentType,
        outboxPublisherContentType,
        outboxPublisherType,
        outboxStatus,
        pages,
        pageTags,
        publishedByUsers,
        range,
        resolveStatuses,
        socialMedia,
        sort,
        thread,
    }
