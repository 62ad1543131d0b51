package com.ixvifen.builder.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixvifen.builder.common.GsonProvider;
import com.ixvifen.builder.model.bulk.Page;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

/**
 * The rules an item's row and menus follow: which actions it offers, whether it can be selected
 * for the multi-actions, and whether one of the user's pages likes it.
 */
public class WallItemTest {

    private static WallItem item(String builderData) {
        return GsonProvider.getGson().fromJson(("{'id':'c-1','sortHash':'1','ebuilderData':" + builderData + "}")
                .replace('\'', '"'), WallItem.class);
    }

    private static Page page(String pageId) {
        Page page = new Page();
        page.pageId = pageId;
        return page;
    }

    @Test
    public void actionsSelectionAndLikesFollowTheItemsBuilderData() {
        WallItem incoming = item("{'actions':['MARK_VIEWED','CONTENT_LIKE'],'likedByPageIds':['p-2']}");
        assertTrue(incoming.isActionEnabled(ActionType.MARK_VIEWED));
        assertFalse(incoming.isActionEnabled(ActionType.CONTENT_DELETE));
        // none of the multi-actions (status, label, assign, delete): no check box in multi-select
        assertFalse(incoming.supportsMultiaction());
        assertTrue(item("{'actions':['CONTENT_DELETE']}").supportsMultiaction());
        // liked by a page of the account, not by someone else's
        assertTrue(incoming.isLiked(Arrays.asList(page("p-1"), page("p-2"))));
        assertFalse(incoming.isLiked(Collections.singletonList(page("p-1"))));

        WallItem bare = item("{}");
        assertFalse(bare.isActionEnabled(ActionType.RESOLVE_STATUS));
        assertFalse(bare.isAssigned() || bare.hasComments() || bare.hasLabels());
    }
}
