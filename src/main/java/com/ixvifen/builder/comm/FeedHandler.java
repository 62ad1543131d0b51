/*
 * Callback type fixed to FeedRequest and FeedResponse through ResponseCallback's parameters.
 */
package com.ixvifen.builder.comm;

import com.ixvifen.builder.comm.msg.FeedRequest;
import com.ixvifen.builder.comm.msg.FeedResponse;

public interface FeedHandler extends ResponseCallback<FeedRequest, FeedResponse>{
}
