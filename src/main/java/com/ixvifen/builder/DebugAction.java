/*
 * Holds developer-only Action constants, each with an id string, whose execute receives a
 * ScreenContext giving access to the application, the activity and the current view. The actions
 * refresh bulk data, post an overlay-visible event, add a sent-items feed, invalidate the comm
 * connector, and post fixed photo or video content. The two content actions first switch to the
 * feeds section, then emit a hard-coded JSON body to the content-create path. They log any
 * exception to the debug logger instead of letting it escape execute.
 */
package com.ixvifen.builder;

import com.ixvifen.builder.comm.BuilderConnector;
import com.ixvifen.builder.feed.FeedManager;
import com.ixvifen.builder.feed.Section;
import com.ixvifen.builder.holder.VisibleHolder;
import com.ixvifen.builder.log.LogCategory;
import com.ixvifen.builder.model.FeedType;

public class DebugAction 
{
	private static LogCategory log = LogCategory.actions;

	/**
	 * Each constant is a shared anonymous Action, and the string passed to the constructor
	 * identifies it.
	 */
	public static final Action refreshBulkData = new Action("debug.refresh_bulk_data")
	{
		@Override
		public void execute(ScreenContext context)
		{
			// Delegates entirely to the pin manager; the action holds no state of its own.
			context.application.getPinManager().refreshBulkData(context.contextView);
		}
	};

	public static final Action showOverlay = new Action("debug.show_overlay")
	{
		@Override
		public void execute(ScreenContext context)
		{
			// Posts a VisibleHolder carrying true on the application bus; subscribers to that type
			// decide what is shown.
			context.application.getEventBus().post(new VisibleHolder(true));
		}
	};

	/**
	 * Uses the static FEEDS section's feed manager, not one taken from the context.
	 */
	public static final Action createFeeds = new Action("debug.create_feeds")
	{
		@Override
		public void execute(ScreenContext context)
		{
			context.contextView.switchStory(Section.FEEDS);
			context.application.getEventBus();

			FeedManager feedManager = Section.FEEDS.getFeedManager();
			// The feed goes into the same section's FeedManager that the view has just switched
			// to.
			feedManager.addFeed(context.activity.getString(R.string.feed_sent), FeedType.feedSent);
		}
	};
	
	/**
	 * Despite the id, it does not touch a feed; it only invalidates the comm manager's connector
	 * instance.
	 */
	public static final Action closeFeed = new Action("debug.close_feed")
	{
		@Override
		public void execute(ScreenContext context)
		{
			// Reaches the comm manager through the view's application rather than through
			// context.application.
			context.contextView.getApplication().getCommManager().invalidateInstance();
		}
	};
	
	public static final Action createPhoto = new Action("debug.create_photo")
	{
		@Override
		public void execute(ScreenContext context)
		{
			// The switch happens before sending, so the feeds screen is shown whether or not the
			// request succeeds.
			context.contextView.switchStory(Section.FEEDS);

			// Taken from context.application here, whereas closeFeed reaches it through the view's
			// application.
			BuilderConnector connector = context.application.getCommManager();
			// Body: one publisher entry for one page id, with a message, a photos block holding
			// one image address, 'selected' set to photo, and a zero-length ISO 8601 publish
			// interval. Every targeting group is present but disabled, and the shortener is
			// disabled.
			String photo = "{\n" + 
					"    \"data\": {\n" + 
					"        \"publishers\": [\n" + 
					"            {\n" + 
					"                \"publisherType\": \"facebook\",\n" + 
					"                \"pageIds\": [\n" + 
					"                    \"4416\"\n" + 
					"                ],\n" + 
					"                \"data\": {\n" + 
					"                    \"feedTargeting\": {},\n" + 
					"                    \"feedGating\": {},\n" + 
					"                    \"message\": \"test photo\",\n" + 
					"                    \"photos\": {\n" + 
					"                        \"title\": false,\n" + 
					"                        \"description\": false,\n" + 
					"                        \"images\": [\n" + 
					"                            \"https://pbs.twimg.com/media/B3dP3oOCEAAFsZx.jpg\"\n" + 
					"                        ]\n" + 
					"                    },\n" + 
					"                    \"videos\": {},\n" + 
					"                    \"link\": {},\n" + 
					"                    \"selected\": \"photo\",\n" + 
					"                    \"publish_date\": \"20150108T140000\",\n" + 
					"                    \"publish_interval\": \"PT0S\",\n" + 
					"                    \"publish_timezone\": \"\",\n" + 
					"                    \"targeting\": {\n" + 
					"                        \"age\": {\n" + 
					"                            \"enabled\": false,\n" + 
					"                            \"min\": 18,\n" + 
					"                            \"max\": 65\n" + 
					"                        },\n" + 
					"                        \"gender\": {\n" + 
					"                            \"enabled\": false,\n" + 
					"                            \"items\": []\n" + 
					"                        },\n" + 
					"                        \"country\": {\n" + 
					"                            \"enabled\": false,\n" + 
					"                            \"items\": []\n" + 
					"                        },\n" + 
					"                        \"city\": {\n" + 
					"                            \"enabled\": false,\n" + 
					"                            \"items\": []\n" + 
					"                        },\n" + 
					"                        \"locale\": {\n" + 
					"                            \"enabled\": false,\n" + 
					"                            \"items\": []\n" + 
					"                        },\n" + 
					"                        \"target\": true,\n" + 
					"                        \"gate\": true\n" + 
					"                    },\n" + 
					"                    \"disableShortener\": true\n" + 
					"                }\n" + 
					"            }\n" + 
					"        ],\n" + 
					"        \"isValid\": true\n" + 
					"    }\n" + 
					"}\n";

			// Exceptions from emit are caught so a failed request does not escape execute; the
			// logged text is the exception's toString.
			try
			{
				// Any failure to emit shows in the debug log.
				connector.emit("/api/0/content/create", photo);
			}
			catch (Exception e)
			{
				context.application.getDebugLogger().logError("create photo request failed: " + e);
			}
		}
	};
	
	public static final Action createVideo = new Action("debug.create_video")
	{
		@Override
		public void execute(ScreenContext context)
		{
			// As in createPhoto, the section switch comes first and is not undone on failure.
			context.contextView.switchStory(Section.FEEDS);

			BuilderConnector connector = context.application.getCommManager();
			// Same envelope as createPhoto, except that the photos block is empty, a videos block
			// carries a title, a source address and a description, and 'selected' is video. The
			// variable keeps the name photo.
			String photo = "{\n" +
					"    \"data\": {\n" +
					"        \"publishers\": [\n" +
					"            {\n" +
					"                \"publisherType\": \"facebook\",\n" +
					"                \"pageIds\": [\n" +
					"                    \"4416\"\n" +
					"                ],\n" +
					"                \"data\": {\n" +
					"                    \"feedTargeting\": {},\n" +
					"                    \"feedGating\": {},\n" +
					"                    \"message\": \"test video\",\n" +
					"                    \"photos\": {},\n" +
					"                    \"videos\": {\n" +
					"                        \"title\": \"Rodrigo Y Gabriela - Hanuman (Official Video)\",\n" +
					"                        \"source\": \"https://www.youtube.com/watch?v=LpI2JSn2o0A\",\n" +
					"                        \"description\": \"taken from Rodrigo Y Gabriela's 2012 album 'Area 52'.\"\n" +
					"                    },\n" +
					"                    \"link\": {},\n" +
					"                    \"selected\": \"video\",\n" +
					"                    \"publish_date\": \"20150115T140000\",\n" +
					"                    \"publish_interval\": \"PT0S\",\n" +
					"                    \"publish_timezone\": \"\",\n" +
					"                    \"targeting\": {\n" +
					"                        \"age\": {\n" +
					"                            \"enabled\": false,\n" +
					"                            \"min\": 18,\n" +
					"                            \"max\": 65\n" +
					"                        },\n" +
					"                        \"gender\": {\n" +
					"                            \"enabled\": false,\n" +
					"                            \"items\": []\n" +
					"                        },\n" +
					"                        \"country\": {\n" +
					"                            \"enabled\": false,\n" +
					"                            \"items\": []\n" +
					"                        },\n" +
					"                        \"city\": {\n" +
					"                            \"enabled\": false,\n" +
					"                            \"items\": []\n" +
					"                        },\n" +
					"                        \"locale\": {\n" +
					"                            \"enabled\": false,\n" +
					"                            \"items\": []\n" +
					"                        },\n" +
					"                        \"target\": true,\n" +
					"                        \"gate\": true\n" +
					"                    },\n" +
					"                    \"disableShortener\": true\n" +
					"                }\n" +
					"            }\n" +
					"        ],\n" +
					"        \"isValid\": true\n" +
					"    }\n" +
					"}\n";

			// Same catch-and-log handling as createPhoto, with a video-specific message.
			try
			{
				// Failures show there too.
				connector.emit("/api/0/content/create", photo);
			}
			catch (Exception e)
			{
				context.application.getDebugLogger().logError("create video request failed: " + e);
			}
		}
	};
}
