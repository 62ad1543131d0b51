/*
 * Holds a key and a FeedUpdate; fields are assigned directly.
 */
package com.ixvifen.builder.holder;

import com.ixvifen.builder.model.FeedUpdate;

public class FeedUpdateHolder{
	public String key;
	public FeedUpdate update;
}
