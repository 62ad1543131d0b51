package com.ixvifen.builder;

import android.view.View;

/**
 * A tap opens the context menu that the view's OnCreateContextMenuListener fills.
 */
class ContextMenuClickListener implements View.OnClickListener {
    final PublisherPostFragment controller;

    ContextMenuClickListener(PublisherPostFragment fragment) {
        controller = fragment;
    }

    @Override public void onClick(View view) {
        controller.getActivity().openContextMenu(view);
    }
}
