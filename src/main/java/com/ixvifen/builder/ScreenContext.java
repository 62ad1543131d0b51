package com.ixvifen.builder;

import android.app.Activity;

import com.ixvifen.builder.view.NavigationHelper;

/**
 * Context passed to an action when it is executed.
 */
public class ScreenContext {

    public BuilderApplication application;
    /**
     * MenuActions casts this to MainActivity, so those actions need one here.
     */
    public Activity activity;
    public NavigationHelper contextView;

}
