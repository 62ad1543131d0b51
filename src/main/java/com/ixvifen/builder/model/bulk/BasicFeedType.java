/*
 * Names the feed kinds; Configuration keys its per-feed sets of filter types by these constants.
 */
package com.ixvifen.builder.model.bulk;

public enum BasicFeedType {
    feedChildren, feedCompetition, feedListening, feedOutbox, feedParent, feedFbUnpublished, feedDirectMessage,
    feedIncoming, feedPost, feedPublished, feedReportingAdmin, feedReportingUser, feedSent, feedUserThread
}
