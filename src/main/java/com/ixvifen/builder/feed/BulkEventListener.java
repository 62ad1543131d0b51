/*
 * Applies each pushed bulk event to the cached bulk data and announces the result. The file is not
 * written here; the manager's timer saves it later because the dirty flag is set, while the last
 * update time is recorded at once.
 */
package com.ixvifen.builder.feed;

import com.ixvifen.builder.BuilderApplication;
import com.ixvifen.builder.comm.EventListener;
import com.ixvifen.builder.comm.msg.BulkEvent;
import com.ixvifen.builder.common.FileCache;
import com.ixvifen.builder.holder.BulkUpdateHolder;
import com.ixvifen.builder.log.LogCategory;
import com.ixvifen.builder.model.bulk.BulkData;
import com.ixvifen.builder.model.bulk.BulkUpdate;

class BulkEventListener implements EventListener<BulkEvent>
{
	final BulkDataManager manager;

	BulkEventListener(BulkDataManager self)
	{
		this.manager = self;
	}

	@Override
	public void onEvent(BulkEvent event)
	{
		BuilderApplication app = BuilderApplication.getInstance();
		FileCache<BulkData> bcache = app.getBulkCache();

		BulkData bulk = bcache.getValue();
		// The event changes the in-memory cache value directly; only the flag below gets it to
		// disk.
		BulkUpdate result = bulk.process(event);		
		
		manager.dirty = true;
		
		app.getEventBus().post(new BulkUpdateHolder(result));
		
		BuilderApplication.getInstance().getLog().verbose("BULK CHANGED EVENT");
		BuilderApplication.getInstance().getLog().verbose(result.toShortString());
		// Called on every event, so the stored time follows incoming events even before the cache
		// is saved.
		manager.saveLastUpdate();
		LogCategory.story.verbose("BULK CHANGED EVENT");
	}

}
