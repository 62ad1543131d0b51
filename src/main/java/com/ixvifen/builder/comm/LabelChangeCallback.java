package com.ixvifen.builder.comm;

import com.ixvifen.builder.comm.msg.LabelChangeRequest;
import com.ixvifen.builder.comm.msg.LabelChangeResponse;

/**
 * Fixes both generic types for label change, so implementers need no casts.
 */
public interface LabelChangeCallback extends ResponseCallback<LabelChangeRequest, LabelChangeResponse> {
}
