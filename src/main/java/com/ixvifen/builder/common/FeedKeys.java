/*
 * Builds feed keys made of a prefix, taken from the feed type or a wall item id, followed by a
 * random suffix, so repeated calls for the same input give distinct keys.
 */
package com.ixvifen.builder.common;

import com.ixvifen.builder.model.FeedApiType;
import com.ixvifen.builder.model.FeedType;

public class FeedKeys {

	/**
	 * Outbox-side types get the feedOutbox API string, a hyphen, the type and 10 random
	 * characters. The approval and assignment types for others use the feedPublished prefix
	 * instead. Any other type gets only its name plus 8 random characters, with no hyphen.
	 */
	public static String feedKey(FeedType type) {
		String random = StringFormatter.randomString(10);
		switch (type) {
		case forApprovalOutbox: 
		case assignedOutbox:
		case template:
		case draft:
			return new StringBuilder(FeedApiType.feedOutbox.toString()).append("-").append(type.toString()).append(random).toString();
		case forApprovalOthers: 
		case assignedOthers:
			return new StringBuilder(FeedApiType.feedPublished.toString()).append("-").append(type.toString()).append(random).toString();
		default:
			break;
		}
		
		return new StringBuilder(type.name()).append(StringFormatter.randomString(8)).toString();
	}
	
	public static String threadFeedKey(String wallItemId) {
		if (wallItemId == null) {
			throw new IllegalArgumentException("wallItemId cannot be null");
		}
		String random = StringFormatter.randomString(10);
		// The key is the feedThread string, a hyphen, the id, then 10 random characters with no
		// separator.
		return new StringBuilder(FeedApiType.feedThread.toString()).append("-").append(wallItemId).append(random).toString();
	}
}
