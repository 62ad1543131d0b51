package com.ixvifen.builder.comm;

import com.ixvifen.builder.comm.msg.FilterAddRequest;
import com.ixvifen.builder.comm.msg.FilterAddResponse;

/**
 * Callback for filter add; implementers cast the request and response they get.
 */
public interface FilterAddCallback extends ResponseCallback {
}
