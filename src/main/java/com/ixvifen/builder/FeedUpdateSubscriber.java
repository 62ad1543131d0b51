/*
 * Otto bus listener for one DirectMessageDetailFragment: an update whose key equals the fragment's
 * feedId triggers refresh on the main thread, dropped if the fragment is not resumed.
 */
package com.ixvifen.builder;

import com.ixvifen.builder.holder.FeedUpdateHolder;

class FeedUpdateSubscriber
{
	final DirectMessageDetailFragment fragment;

	FeedUpdateSubscriber(DirectMessageDetailFragment f)
	{
		fragment = f;
	}

	@com.squareup.otto.Subscribe
	public void feedUpdate(final FeedUpdateHolder model)
	{
		if (model.key.equals(fragment.feedId) == false)
		{
			return;
		}

		fragment.postRunnable(new Runnable()
		{
			@Override
			public void run()
			{
				fragment.refresh();
			}
		});
	}
}
