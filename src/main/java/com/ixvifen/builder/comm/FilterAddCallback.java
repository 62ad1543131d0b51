package com.ixvifen.builder.comm;

import com.ixvifen.builder.comm.msg.FilterAddRequest;
import com.ixvifen.builder.comm.msg.FilterAddResponse;

/**
 * Fixes both generic types for filter add, so implementers need no casts.
 */
public interface FilterAddCallback extends ResponseCallback<FilterAddRequest, FilterAddResponse> {
}
