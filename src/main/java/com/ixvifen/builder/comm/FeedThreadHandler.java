/*
 * Callback type fixed to FeedThreadRequest and FeedThreadResponse through ResponseCallback's type
 * parameters.
 */
package com.ixvifen.builder.comm;

import com.ixvifen.builder.comm.msg.FeedThreadRequest;
import com.ixvifen.builder.comm.msg.FeedThreadResponse;

public interface FeedThreadHandler extends ResponseCallback<FeedThreadRequest, FeedThreadResponse>{
}
