package com.ixvifen.builder.comm;

import com.ixvifen.builder.comm.msg.FilterChangeRequest;
import com.ixvifen.builder.comm.msg.FilterChangeResponse;

/**
 * Fixes both generic types for filter change, so implementers need no casts.
 */
public interface FilterChangeCallback extends ResponseCallback<FilterChangeRequest,FilterChangeResponse>
{

}
