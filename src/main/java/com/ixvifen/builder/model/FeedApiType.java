/*
 * Eight feed kinds; feedPublished and feedThread appear here but not in FeedType.
 */
package com.ixvifen.builder.model;

public enum FeedApiType {
    feedIncoming,
    feedOutbox,
    feedSent,
    feedCompetition,
    feedPublished,
    feedDirectMessage,
	feedThread,
	feedFbUnpublished;

}
