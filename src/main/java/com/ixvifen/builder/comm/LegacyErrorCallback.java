package com.ixvifen.builder.comm;

import com.ixvifen.builder.comm.msg.ContentRetweetRequest;
import com.ixvifen.builder.comm.msg.ContentRetweetResponse;

/**
 * Callback for retweets.
 */
public interface LegacyErrorCallback extends ResponseCallback<ContentRetweetRequest, ContentRetweetResponse> {
}
