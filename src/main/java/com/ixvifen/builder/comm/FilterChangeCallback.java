package com.ixvifen.builder.comm;

import com.ixvifen.builder.comm.msg.FilterChangeRequest;
import com.ixvifen.builder.comm.msg.FilterChangeResponse;

/**
 * Callback for filter change; implementers cast the request and response they get.
 */
public interface FilterChangeCallback extends ResponseCallback
{

}
