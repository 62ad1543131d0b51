/*
 * Broadcast receiver that passes connectivity changes to a FeedListFragment as its refresh state,
 * true while offline. Once the device is connected, it asks for a create if the feed manager has
 * no wall items for the feed and no filtered creates are pending.
 */
package com.ixvifen.builder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixvifen.builder.common.ConnectivityUtils;

class FeedConnectivityReceiver extends BroadcastReceiver
{
	public boolean offline = false;
	final FeedListFragment fragment;

	FeedConnectivityReceiver(FeedListFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (!ConnectivityUtils.isConnected(context))
		{
			fragment.setRefreshState(true);
		}
		else
		{
			fragment.setRefreshState(false);
			if (!fragment.feedManager.hasWallItems(fragment.feedId))
			{
				if (fragment.pendingFilteredCreates == 0)
				{
					fragment.requestCreate();
				}
			}
		}
	}
}
