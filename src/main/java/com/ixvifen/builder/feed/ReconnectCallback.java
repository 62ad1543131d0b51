/*
 * Handles the reply to a feed request sent on reconnect. On a usable reply it refreshes every feed
 * named in the request that the reply contains and passes true to setFeedDisabledTemp for the
 * callback's feed; on an error reply, error or timeout it passes false instead. Titles are
 * republished through the manager's event bus, by feed id after a refresh and by the stored title
 * after an error or timeout.
 */
package com.ixvifen.builder.feed;

import com.ixvifen.builder.comm.RequestId;
import com.ixvifen.builder.comm.ResponseCallback;
import com.ixvifen.builder.comm.msg.FeedRequest;
import com.ixvifen.builder.comm.msg.FeedResponse;
import com.ixvifen.builder.comm.msg.Request;
import com.ixvifen.builder.comm.msg.Response;
import com.ixvifen.builder.common.StringFormatter;
import com.ixvifen.builder.holder.TitleHolder;
import com.ixvifen.builder.log.LogCategory;
import com.ixvifen.builder.model.FeedUpdate;
import com.ixvifen.builder.model.WallItemList;

/**
 * Holds the feed id, its current wall items and the title to restore if the reconnect fails.
 */
class ReconnectCallback implements ResponseCallback {

        final FeedManager feedManager;
        final String feedId;
        final WallItemList wallItems;
        final String title;
        
        ReconnectCallback(final FeedManager feedManager, final String feedId, final WallItemList wallItems, final String title) {
            this.feedManager = feedManager;
            this.feedId = feedId;
            this.wallItems = wallItems;
            this.title = title;
        }

        @Override
        public void onResponse(RequestId requestId, Request request, Response response) {
            handleFeedResponse(requestId, (FeedRequest) request, (FeedResponse) response);
        }

        public void handleFeedResponse(RequestId requestId, FeedRequest request, FeedResponse response) {
            // response was erroneous or contained no data
            if(response.data == null || response.isError()) {
                feedManager.log.debug("Unknown feed data");
                feedManager.setFeedDisabledTemp(feedId, false);
            }           
            else {
                LogCategory.communication.debug("Reconnect", "Reconnect onResponse");
                // Loops over the feeds the request asked for, not over the reply's keys, so extra
                // feeds in the reply are ignored.
                for (FeedRequest.Feed feed : request.feeds.values()) {
                    String typeFeedId = feed.feedId;
                    FeedUpdate feedUpdate = response.data.get(typeFeedId);
                    // A requested feed missing from the reply is logged and skipped, leaving its
                    // items untouched.
                    if(feedUpdate == null) {
                        feedManager.log.debug(StringFormatter.format("Reconnect response has no data for feed %s", typeFeedId));
                        continue;
                    }
                    WallItemList wallItems = new WallItemList(feedUpdate.add.values());
                    feedManager.log.debug(StringFormatter.format("Reconnect refresh of feed %s successfull", typeFeedId));
                    // replace the cached items with the refreshed ones
                    this.wallItems.clear();
                    feedManager.addWallItems(typeFeedId, wallItems);               
                    feedManager.eventBus.post(new TitleHolder(typeFeedId));
                }
                // Runs once after the loop, even if some or all requested feeds were skipped.
                feedManager.setFeedDisabledTemp(feedId, true);
            }
        }

        public void handleFeedError(RequestId messageId, FeedRequest request) {
            LogCategory.communication.debug("Reconnect", "Reconnect error");
            feedManager.setFeedDisabledTemp(feedId, false);
            feedManager.eventBus.post(new TitleHolder(title));
        }

        public void handleFeedTimeout(RequestId requestId, FeedRequest request) {
            LogCategory.communication.debug("Reconnect", "Reconnect onTimeout");
            feedManager.setFeedDisabledTemp(feedId, false);
            feedManager.eventBus.post(new TitleHolder(title));
        }

        @Override
        public void onError(RequestId messageId, Request request) {
            handleFeedError(messageId, (FeedRequest) request);
        }

        @Override
        public void onTimeout(RequestId requestId, Request request) {
            handleFeedTimeout(requestId, (FeedRequest) request);
        }

    }
