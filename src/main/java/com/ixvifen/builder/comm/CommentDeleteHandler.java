package com.ixvifen.builder.comm;

import com.ixvifen.builder.comm.msg.IntCommentDeleteRequest;
import com.ixvifen.builder.comm.msg.IntCommentDeleteResponse;

/**
 * Callback for comment deletes, typed to IntCommentDeleteRequest and IntCommentDeleteResponse.
 */
public interface CommentDeleteHandler extends ResponseCallback<IntCommentDeleteRequest, IntCommentDeleteResponse>{
}
