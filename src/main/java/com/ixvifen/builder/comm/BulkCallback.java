package com.ixvifen.builder.comm;

import com.ixvifen.builder.comm.msg.BulkRequest;
import com.ixvifen.builder.comm.msg.BulkResponse;

/**
 * Fixes both generic types for bulk requests, so implementers need no casts.
 */
public interface BulkCallback extends ResponseCallback<BulkRequest, BulkResponse>
{

}
