package com.ixvifen.builder.comm;

import com.ixvifen.builder.comm.msg.ContentUnlikeRequest;
import com.ixvifen.builder.comm.msg.ContentUnlikeResponse;

/**
 * Callback for the content unlike
 */
public interface ContentUnlikeCallback extends ResponseCallback {
}
