package com.ixvifen.builder;

import java.util.Set;

/**
 * The set holds the directly selected pages plus all pages of the selected tags.
 */
public interface PostToCallbacks {
	/**
	 * Called when the user has confirmed his selection
	 * (e.g. pushed confirm)
	 * @param selectedPages
	 */
	public void onPagesChosen(Set<String> selectedPages);

}
