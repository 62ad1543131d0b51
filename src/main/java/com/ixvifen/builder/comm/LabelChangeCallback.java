package com.ixvifen.builder.comm;

import com.ixvifen.builder.comm.msg.LabelChangeRequest;
import com.ixvifen.builder.comm.msg.LabelChangeResponse;

/**
 * Callback for label change; implementers cast the request and response they get.
 */
public interface LabelChangeCallback extends ResponseCallback {
}
