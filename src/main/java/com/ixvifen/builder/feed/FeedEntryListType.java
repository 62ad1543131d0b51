/*
 * Captures the generic List<FeedEntry> type for Gson, alongside a FeedManager reference.
 */
package com.ixvifen.builder.feed;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class FeedEntryListType extends TypeToken<List<FeedEntry>> 
{
	final FeedManager feedManager;

	FeedEntryListType(final FeedManager feedManager)
	{
		this.feedManager = feedManager;
	}
}
