/*
 * Receives bus events and passes them on to MainActivity. Some handlers post their work to the
 * main looper before touching the UI. The others call the activity directly on whatever thread the
 * bus delivers on. The reconnect event disconnects the comm manager and then asks the pin manager
 * to refresh the bulk data.
 */
package com.ixvifen.builder;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Subscribe;
import com.ixvifen.builder.comm.msg.BulkRequest;
import com.ixvifen.builder.comm.msg.LoginFinishedEvent;
import com.ixvifen.builder.holder.CloseMarker;
import com.ixvifen.builder.holder.EnabledHolder;
import com.ixvifen.builder.holder.FinishedHolder;
import com.ixvifen.builder.holder.RefreshMarker;
import com.ixvifen.builder.holder.ResetMarker;
import com.ixvifen.builder.log.LogCategory;

class MainEventSubscriber {
	final MainActivity mainActivity;

	MainEventSubscriber(MainActivity activity) {
		mainActivity = activity;
	}

	@Subscribe
	public void bulkDataLoadFinished(EnabledHolder holder) {
		LogCategory.communication.log("bulk data load finished event", String.valueOf(holder.enabled));
		mainActivity.handleBulkLoadFinished(holder.enabled);
	}

	@Subscribe
	public void loginFailed(RefreshMarker marker) {
		// Goes through the activity's mainHandler, so showCommError runs on that handler's thread.
		mainActivity.mainHandler.post(new Runnable() {

			@Override
			public void run() {
				mainActivity.showCommError();
			}
		});
	}

	@Subscribe
	public void loginFinished(LoginFinishedEvent event) {
		// Posts to the main looper. The drawer fragment is null-checked because it may not have
		// been set on the activity yet.
		Handler uiHandler = new Handler(Looper.getMainLooper());
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mainActivity.navigationDrawerFragment != null) {
					mainActivity.navigationDrawerFragment.updateUserInfo();
				}
			}
		});
	}

	@Subscribe
	public void reconnect(ResetMarker marker) {
		LogCategory.actions.log("MainActivity", "Received reconnect event!");
		// The disconnect happens before the bulk refresh is requested through the activity's UI
		// helper.
		mainActivity.getBuilderApplication().getCommManager().disconnect();
		BulkRequest request = new BulkRequest();
		mainActivity.getBuilderApplication().getPinManager().refreshBulkData(mainActivity.getUiHelper());
	}

	@Subscribe
	public void refreshFeedsEnd(FinishedHolder item) {
		mainActivity.refreshFeeds(item.finished);
	}

	@Subscribe
	public void refreshFeedsStart(CloseMarker mark) {
		mainActivity.showRefreshProgress();
	}
}
