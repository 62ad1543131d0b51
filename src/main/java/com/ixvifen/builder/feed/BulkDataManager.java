/*
 * Keeps the cached bulk data up to date from two sources: replies to bulk requests, which are
 * written to disk at once, and pushed bulk events, which only mark the manager dirty. A timer
 * started in the constructor writes the cache every 15 seconds when dirty and refreshes the stored
 * last update time while the session is active. Each applied change is announced on the event bus
 * as a BulkUpdateHolder. The last update time and account id live in shared preferences.
 */
package com.ixvifen.builder.feed;

import android.content.SharedPreferences;

import com.ixvifen.builder.BuilderApplication;
import com.ixvifen.builder.comm.BuilderApi;
import com.ixvifen.builder.comm.BulkCallback;
import com.ixvifen.builder.comm.RequestId;
import com.ixvifen.builder.comm.msg.BulkEvent;
import com.ixvifen.builder.comm.msg.BulkRequest;
import com.ixvifen.builder.comm.msg.BulkResponse;
import com.ixvifen.builder.comm.msg.Request;
import com.ixvifen.builder.comm.msg.Response;
import com.ixvifen.builder.common.ApplicationListener;
import com.ixvifen.builder.common.FileCache;
import com.ixvifen.builder.common.RequestSender;
import com.ixvifen.builder.holder.BulkUpdateHolder;
import com.ixvifen.builder.log.LogCategory;
import com.ixvifen.builder.model.bulk.BulkData;
import com.ixvifen.builder.model.bulk.BulkUpdate;
import com.ixvifen.builder.view.NavigationHelper;

import org.joda.time.DateTime;

import java.util.Timer;
import java.util.TimerTask;

public class BulkDataManager implements ApplicationListener
{
	static LogCategory logger = LogCategory.story;
	private Timer timer;
	
	/**
	 * Set by BulkEventListener after it applies an event; only saveIfDirty clears it, just before
	 * the cache is written.
	 */
	volatile boolean dirty = false;

	/**
	 * Callback used by requestBulkUpdate; errors and timeouts are only logged.
	 */
	private BulkCallback responseListener = new BulkCallback()
	{
		@Override
		public void onResponse(RequestId requestId, Request request, Response response)
		{
			handleBulkSuccess(requestId, (BulkRequest) request, (BulkResponse) response);
		}

		@Override
		public void onError(RequestId requestId, Request request)
		{
			handleBulkError(requestId, (BulkRequest) request);
		}

		@Override
		public void onTimeout(RequestId requestId, Request request)
		{
			handleBulkTimeout(requestId, (BulkRequest) request);
		}

		public void handleBulkSuccess(RequestId requestId, BulkRequest request, BulkResponse response)
		{
		}

		public void handleBulkError(RequestId requestId, BulkRequest request)
		{
			logger.verbose("Bulk response error");
		}

		public void handleBulkTimeout(RequestId requestId, BulkRequest request)
		{
			logger.verbose("Bulk response timeout");
		}

	};

	public BulkDataManager()
	{
		// Subscribe for bulk data
		BuilderApi api = BuilderApplication.getInstance().getCommService();
		// The listener gets this manager so it can set dirty and record the update time after
		// applying an event.
		api.addEventListener(BulkEvent.class, new BulkEventListener(this));
		
		LogCategory.story.debug("Bulk data manager initialized");
		
		// Periodically persist bulk data changed by events
		timer = new Timer();
		// Both the first delay and the period are 15 seconds; the task runs on the timer's own
		// thread, which is why dirty is volatile.
		timer.scheduleAtFixedRate(new TimerTask() {

			@Override
			public void run() {
				saveIfDirty();
				
			}
			
		}, 15 * 1000, 15 * 1000);
	}

	@Override
	public void onAppCreated(BuilderApplication app)
	{
	}
	
	/**
	 * Applies the reply to the cached bulk data, writes the cache, records the time, and only then
	 * posts the result so listeners see data already saved.
	 */
	private void processBulkResponse(BulkResponse response)
	{
		logger.verbose("Processing bulk response");
		BuilderApplication app = BuilderApplication.getInstance();
		FileCache<BulkData> bcache = app.getBulkCache();

		BulkData bulk = bcache.getValue();
		BulkUpdate result = bulk.process(response);
		
		bcache.saveQuietly();
		saveLastUpdate();
				
		app.getEventBus().post(new BulkUpdateHolder(result));
	}
	
	final void saveLastUpdate()
	{
		SharedPreferences.Editor ed = BuilderApplication.getInstance().getPreferences().edit();
		// Stores the current time in milliseconds next to the current account id, so a later check
		// can tell which account the data belongs to; commit writes synchronously.
		ed.putLong("last_bulk_update_time", new DateTime().getMillis());
		ed.putString("last_bulk_account_id", BuilderApplication.getInstance().getAccountId());
		ed.commit();
	}
	
	final void saveIfDirty()
	{
		if (dirty)
		{
			FileCache<BulkData> bcache = BuilderApplication.getInstance().getBulkCache();
			BuilderApplication.getInstance().getLog().verbose("SAVING BULK DATA");
			// Clearing the flag before the write means an event arriving during the save sets it
			// again and is saved on the next tick instead of being lost.
			dirty = false;
			bcache.saveQuietly();		
			logger.verbose("SAVING BULK DATA");
		}
		// Runs on every tick, even when nothing changed, so an active session keeps its last
		// update time current to within 15 seconds.
		if (BuilderApplication.getInstance().getSession().isActive())
		{
			saveLastUpdate();
		}
				
	}
	
	public long getLastUpdateTime()
	{
		// Returns 0 when no update has ever been recorded.
		return BuilderApplication.getInstance().getPreferences().getLong("last_bulk_update_time", 0);
	}

	public void handleBulkResponse(BulkResponse response)
	{
		processBulkResponse(response);
	}

	public void requestBulkUpdate(NavigationHelper helper)
	{
		sendBulkRequest(helper, responseListener);
	}

	public void sendBulkRequest(NavigationHelper helper, BulkCallback callback)
	{
		BuilderApi api = BuilderApplication.getInstance().getCommService();

		BulkRequest request = new BulkRequest();
		RequestSender sender = new RequestSender(helper);
		// The request goes out on the bulk channel with silent options, and the given callback
		// receives the reply, error or timeout.
		sender.submit(api.getBulkChannel(), request, callback, RequestSender.SILENT_OPTIONS);		
	}
	
	public String getLastAccountId()
	{
		// Returns an empty string when no account has been recorded.
		return BuilderApplication.getInstance().getPreferences().getString("last_bulk_account_id", "");
	}
}
