/*
 * Plain request with three id fields and a size, and no constructors or logic.
 */
package com.ixvifen.builder.comm.msg;

public class FeedChildRequest extends Request {

	public String contentId;
	public String parentContentId;
	public String threadId;
	public long size;
	
}
