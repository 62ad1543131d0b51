package com.ixvifen.builder;

import com.ixvifen.builder.model.PublisherLink;

/**
 * Allows clients to react to link selection
 */
public interface PublisherLinkListener {

	/**
	 * position is the index of the chosen link in the list.
	 */
	public void onLinkSelected(PublisherLink selectedLink, int position);
}
