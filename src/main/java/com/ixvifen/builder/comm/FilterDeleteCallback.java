package com.ixvifen.builder.comm;

import com.ixvifen.builder.comm.msg.FilterDeleteRequest;
import com.ixvifen.builder.comm.msg.FilterDeleteResponse;

/**
 * Callback for filter delete; implementers cast the request and response they get.
 */
public interface FilterDeleteCallback extends ResponseCallback {
}
