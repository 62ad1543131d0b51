/*
 * Broadcast receiver bound to one ErrorViewLarge; every broadcast it gets, whatever the intent,
 * makes that view re-run updateState.
 */
package com.ixvifen.builder.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ErrorViewNetworkReceiver extends BroadcastReceiver {
    public boolean received = false;

    final ErrorViewLarge owner;

    ErrorViewNetworkReceiver(ErrorViewLarge owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        owner.updateState();
    }
}
