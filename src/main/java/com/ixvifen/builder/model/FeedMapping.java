/*
 * Static lookup between FeedType and BasicFeedType, built once from two parallel arrays in which
 * entry i of one pairs with entry i of the other. A single loop fills both directions, so the
 * arrays must keep equal length and matching order.
 */
package com.ixvifen.builder.model;

import com.ixvifen.builder.model.bulk.BasicFeedType;

import java.util.HashMap;
import java.util.Map;

public class FeedMapping {

    private static Map<BasicFeedType, FeedType> basicFeedTypeFeedTypeMap = new HashMap<BasicFeedType, FeedType>();
    private static Map<FeedType, BasicFeedType> feedTypeBasicFeedTypeMap;
    private static BasicFeedType[] basicFeedTypes =
            {BasicFeedType.feedIncoming, BasicFeedType.feedSent, BasicFeedType.feedCompetition, BasicFeedType.feedOutbox, BasicFeedType.feedOutbox,
                     BasicFeedType.feedPublished, BasicFeedType.feedOutbox, BasicFeedType.feedOutbox, BasicFeedType.feedOutbox, BasicFeedType.feedPublished, BasicFeedType.feedDirectMessage};
    private static FeedType[] feedTypes =
            {FeedType.feedIncoming, FeedType.feedSent, FeedType.feedCompetition, FeedType.feedOutbox, FeedType.forApprovalOutbox, FeedType.forApprovalOthers,
                     FeedType.template, FeedType.draft, FeedType.assignedOutbox, FeedType.assignedOthers, FeedType.feedDirectMessage};

    static {
        feedTypeBasicFeedTypeMap = new HashMap<FeedType, BasicFeedType>();
        for (int i = 0; i < basicFeedTypes.length; i++) {
            feedTypeBasicFeedTypeMap.put(feedTypes[i], basicFeedTypes[i]); // FeedType to BasicFeedType
            // Several entries share a basic type, so later puts overwrite earlier ones: feedOutbox
            // ends up mapped to assignedOutbox, and feedPublished to assignedOthers.
            basicFeedTypeFeedTypeMap.put(basicFeedTypes[i], feedTypes[i]); // BasicFeedType to FeedType
        }
    }

    public static BasicFeedType getBasicFeedType(FeedType feedType) {
        // Returns null for a type not in the table, such as feedFbUnpublished.
        return feedTypeBasicFeedTypeMap.get(feedType);
    }

    public static FeedType getFeedTypeFromBasic(BasicFeedType feedType) {
        return basicFeedTypeFeedTypeMap.get(feedType);
    }

}
