package com.ixvifen.builder;

import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

/**
 * The "next" menu of a post: publish, save as a template and, while the single editor serves
 * several networks, customize the post per network. Publish is enabled only while the tweet fits
 * and every attached media item is uploaded.
 */
class ContextMenuHelperListener implements View.OnCreateContextMenuListener, MenuItem.OnMenuItemClickListener {
    private static final int ITEM_PUBLISH = 1;
    private static final int ITEM_SAVE_TEMPLATE = 2;
    private static final int ITEM_CUSTOMIZE = 3;

    final PublisherPostFragment controller;

    ContextMenuHelperListener(PublisherPostFragment fragment) {
        controller = fragment;
    }

    @Override public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        menu.add(Menu.NONE, ITEM_PUBLISH, Menu.NONE, R.string.publisher_publish).setOnMenuItemClickListener(this)
                .setEnabled(!controller.isTwitterOverLimit() && controller.template.isAllMediaUploaded());
        menu.add(Menu.NONE, ITEM_SAVE_TEMPLATE, Menu.NONE, R.string.save_as_template).setOnMenuItemClickListener(this);
        if (!controller.customized && controller.template.getActiveTemplatesCount() > 1) {
            menu.add(Menu.NONE, ITEM_CUSTOMIZE, Menu.NONE, R.string.publisher_customize).setOnMenuItemClickListener(this);
        }
    }

    @Override public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case ITEM_PUBLISH:
                controller.sendPublishRequest(false, null);
                break;
            case ITEM_SAVE_TEMPLATE:
                controller.showSaveTemplateDialog();
                break;
            case ITEM_CUSTOMIZE:
                controller.customizeTemplate();
                break;
        }
        return true;
    }
}
