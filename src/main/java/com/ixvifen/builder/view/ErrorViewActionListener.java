/*
 * Callback told which ErrorView's action fired and which view fired it.
 */
package com.ixvifen.builder.view;

import android.view.View;

public interface ErrorViewActionListener {
    public void onErrorAction(ErrorView error, View sender);
}
