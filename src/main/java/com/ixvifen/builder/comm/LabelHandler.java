package com.ixvifen.builder.comm;

import com.ixvifen.builder.comm.msg.LabelRequest;
import com.ixvifen.builder.comm.msg.LabelResponse;

/**
 * Callback for label requests, which get a LabelRequest and LabelResponse.
 */
public interface LabelHandler extends ResponseCallback{
}
