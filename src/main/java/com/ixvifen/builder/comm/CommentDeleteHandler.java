package com.ixvifen.builder.comm;

import com.ixvifen.builder.comm.msg.IntCommentDeleteRequest;
import com.ixvifen.builder.comm.msg.IntCommentDeleteResponse;

/**
 * Callback for comment deletes, which get an IntCommentDeleteRequest and IntCommentDeleteResponse.
 */
public interface CommentDeleteHandler extends ResponseCallback{
}
