/*
 * Twelve feed kinds; FeedMapping pairs all of them except feedFbUnpublished with a BasicFeedType.
 */
package com.ixvifen.builder.model;

public enum FeedType {
    feedIncoming,
    feedSent,
    feedCompetition,
    feedDirectMessage,
	feedOutbox,
    forApprovalOutbox,
    forApprovalOthers,
    template,
    draft,
    assignedOutbox,
    assignedOthers,
    feedFbUnpublished;
}
