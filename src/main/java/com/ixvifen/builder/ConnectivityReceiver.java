/*
 * Broadcast receiver that copies the device's connectivity into its FeedFragment's offline state.
 * When the device is back online and the repository holds no wall items for the fragment's feed,
 * it requests creation of the feed.
 */
package com.ixvifen.builder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixvifen.builder.common.ConnectivityUtils;

class ConnectivityReceiver extends BroadcastReceiver
{
	public boolean offline = false;
	final FeedFragment fragment;

	ConnectivityReceiver(FeedFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (!ConnectivityUtils.isConnected(context))
		{
			fragment.setOffline(true);
		}
		else
		{
			fragment.setOffline(false);
			if (!fragment.feedRepository.hasWallItems(fragment.feedId))
			{
				// A nonzero threadRequestCount suppresses the create request.
				if (fragment.threadRequestCount == 0)
				{
					fragment.requestFeedCreate();
				}
			}
		}
	}
}
