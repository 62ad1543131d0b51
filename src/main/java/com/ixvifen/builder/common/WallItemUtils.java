/*
 * Reads a wall item's post types and statuses: it gives a display label for the item's kind and
 * null-safe tests for a single type or state.
 */
package com.ixvifen.builder.common;

import com.ixvifen.builder.R;
import com.ixvifen.builder.model.PostType;
import com.ixvifen.builder.model.State;
import com.ixvifen.builder.model.WallItem;

public class WallItemUtils {

    /**
     * The label of the item's kind (photo, comment, retweet...): the first of its types that has
     * one, or -1 when none has.
     */
    public static int getLabelRes(WallItem item) {
        if (item.getType() != null) {
            // Types are tried in list order, so [retweet, photo] gives R.string.retweet; a type
            // with no label is skipped.
            for (PostType type : item.getType()) {
                int label = getLabelRes(type);
                if (label != -1) {
                    return label;
                }
            }
        }
        return -1;
    }

    private static int getLabelRes(PostType type) {
        switch (type) {
        case photo:
            return R.string.photo;
        case video:
            return R.string.video;
        case status:
            return R.string.status;
        case comment:
            return R.string.comment;
        case link:
            return R.string.link;
        case reply:
            return R.string.reply;
        case retweet:
            return R.string.retweet;
        case album:
            return R.string.album;
        case direct_message:
            return R.string.direct_message;
        // Any other post type has no label of its own.
        default:
            return -1;
        }
    }

    public static boolean hasState(WallItem item, State state) {
        // False when the item has no builder data or no status list, rather than failing.
        return item.getEbuilderData() != null && item.getEbuilderData().statuses != null
                && item.getEbuilderData().statuses.contains(state);
    }

    public static boolean hasType(WallItem item, PostType type) {
        // A missing type list counts as not having the type.
        return item.getType() != null && item.getType().contains(type);
    }
}
