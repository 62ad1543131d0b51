package com.ixvifen.builder.comm;

import com.ixvifen.builder.comm.msg.ContentLikeRequest;
import com.ixvifen.builder.comm.msg.ContentLikeResponse;

/**
 * Callback for the content like.
 */
public interface ContentLikeCallback extends ResponseCallback {
}
