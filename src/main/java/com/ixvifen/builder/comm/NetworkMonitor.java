/*
 * Turns Android connectivity broadcasts into ActiveHolder events on the application bus, posting
 * only when the connected state actually flips. It registers itself as an application listener on
 * construction. It registers for CONNECTIVITY_ACTION only once the application reports it was
 * created.
 */
package com.ixvifen.builder.comm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.ixvifen.builder.BuilderApplication;
import com.ixvifen.builder.common.ApplicationListener;
import com.ixvifen.builder.common.ConnectivityUtils;
import com.ixvifen.builder.holder.ActiveHolder;
import com.ixvifen.builder.log.LogCategory;

/**
 * Connectivity event fetcher.
 */
public class NetworkMonitor extends BroadcastReceiver implements ApplicationListener {

	/**
	 * Guards against registering the receiver twice if onAppCreated runs again.
	 */
	public boolean registered = false;

	private boolean connected = false;


	public NetworkMonitor() {
		BuilderApplication.addApplicationListener(this);
	}

	private void registerForConnectivity() {
		if (!registered) {
          BuilderApplication.getInstance().registerReceiver(this,
                  new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
          registered = true;
        }
	}

	@Override
	public void onAppCreated(BuilderApplication application) {
		registerForConnectivity();
		// Seeds the last known state so that a first broadcast matching it posts nothing.
		this.connected = ConnectivityUtils.isConnected(application.getApplicationContext());
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// For example, if the stored state is true and a broadcast finds no network,
		// ActiveHolder(false) is posted. A second disconnected broadcast then matches the stored
		// state and is ignored.
		if (this.connected != ConnectivityUtils.isConnected(context)) {
			if (!ConnectivityUtils.isConnected(context)) {
				LogCategory.communication.verbose("Connector", "Network event - network disconnected.");
				this.connected = false;
				BuilderApplication.getInstance().getEventBus().post(new ActiveHolder(false));
			} else {
				LogCategory.communication.verbose("Connector", "Network event - network connected.");
				this.connected = true;
				BuilderApplication.getInstance().getEventBus().post(new ActiveHolder(true));
			}
		}
	}

}
