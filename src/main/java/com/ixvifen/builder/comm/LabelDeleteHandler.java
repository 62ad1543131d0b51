package com.ixvifen.builder.comm;

import com.ixvifen.builder.comm.msg.LabelDeleteRequest;
import com.ixvifen.builder.comm.msg.LabelDeleteResponse;

/**
 * Callback for label deletes, which get a LabelDeleteRequest and LabelDeleteResponse.
 */
public interface LabelDeleteHandler extends ResponseCallback{
}
