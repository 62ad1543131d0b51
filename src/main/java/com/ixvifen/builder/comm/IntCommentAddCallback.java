package com.ixvifen.builder.comm;

import com.ixvifen.builder.comm.msg.IntCommentAddRequest;
import com.ixvifen.builder.comm.msg.IntCommentAddResponse;

/**
 * Internal comment add response callback.
 */
public interface IntCommentAddCallback extends ResponseCallback {
}
