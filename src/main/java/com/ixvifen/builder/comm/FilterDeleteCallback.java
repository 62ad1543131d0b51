package com.ixvifen.builder.comm;

import com.ixvifen.builder.comm.msg.FilterDeleteRequest;
import com.ixvifen.builder.comm.msg.FilterDeleteResponse;

/**
 * Fixes both generic types for filter delete, so implementers need no casts.
 */
public interface FilterDeleteCallback extends ResponseCallback<FilterDeleteRequest, FilterDeleteResponse> {
}
