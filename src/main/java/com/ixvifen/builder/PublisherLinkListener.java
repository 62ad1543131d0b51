package com.ixvifen.builder;

import com.ixvifen.builder.model.PublisherLink;

/**
 * Allows clients to react to link selection
 */
public interface PublisherLinkListener {

	/**
	 * requestCode is the target request code the link chooser was opened with.
	 */
	public void onLinkSelected(PublisherLink selectedLink, int requestCode);
}
