package com.ixvifen.builder;

import android.view.View;

/**
 * The focused editor shows its network's bottom menu; losing focus hides the menus.
 */
class PostFocusListener implements View.OnFocusChangeListener {
    final PublisherPostFragment controller;

    PostFocusListener(PublisherPostFragment fragment) {
        controller = fragment;
    }

    @Override public void onFocusChange(View view, boolean hasFocus) {
        controller.updateBottomMenuForFocus(view, hasFocus);
    }
}
