package com.ixvifen.builder.holder;

/**
 * A feed (or thread) id was registered with the feed manager.
 */
public class FeedRegisteredEvent {
	private final String feedId;

	/**
	 * The feed manager passes the id as the name too.
	 */
	public FeedRegisteredEvent(String feedId, String name) {
		this.feedId = feedId;
	}

	public String getFeedId() {
		return feedId;
	}
}
