/*
 * Listens on the Otto bus for bulk update events and, for each one, has the host refresh its
 * counts on the UI thread, but only if it is resumed.
 */
package com.ixvifen.builder;

import com.ixvifen.builder.holder.BulkUpdateHolder;

class BulkDataHandler
{
	final FeedFilterFragment host;

	BulkDataHandler(FeedFilterFragment host) {
		this.host = host;
	}

	@com.squareup.otto.Subscribe
	public void bulkDataChanged(BulkUpdateHolder event)
	{
		host.runOnUi(new Runnable()
		{
			@Override
			public void run() {
				host.refreshCountsIfResumed();
			}
		});
	}
}
