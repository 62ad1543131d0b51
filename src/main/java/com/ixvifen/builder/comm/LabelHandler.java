package com.ixvifen.builder.comm;

import com.ixvifen.builder.comm.msg.LabelRequest;
import com.ixvifen.builder.comm.msg.LabelResponse;

/**
 * Callback for label requests, typed to LabelRequest and LabelResponse.
 */
public interface LabelHandler extends ResponseCallback<LabelRequest, LabelResponse>{
}
