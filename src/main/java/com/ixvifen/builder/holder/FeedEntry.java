/*
 * Public-field record pairing a feed id and name with its FeedType, all set by the constructor.
 */
package com.ixvifen.builder.holder;

import com.ixvifen.builder.model.FeedType;

public class FeedEntry{
	public String feedId;
	public String name;
	public FeedType type;
	public FeedEntry(String feedId, String name, FeedType type){
		this.feedId = feedId;
		this.name = name;
		this.type = type;
	}

}
