package com.ixvifen.builder.comm;

import com.ixvifen.builder.comm.msg.ContentCreateRequest;
import com.ixvifen.builder.comm.msg.ContentCreateResponse;

/**
 * Callback for content create request
 */
public interface ContentCreateCallback extends ResponseCallback {
}
