package com.ixvifen.builder.comm;

import com.ixvifen.builder.comm.msg.BulkRequest;
import com.ixvifen.builder.comm.msg.BulkResponse;

/**
 * Callback for bulk requests; implementers cast the request and response they get.
 */
public interface BulkCallback extends ResponseCallback
{

}
