/*
 * Callback run when the load-previous header text is tapped in the merged comment list.
 */
package com.ixvifen.builder.view;

public interface LoadPreviousListener {
	void onLoadPrevious();
}
