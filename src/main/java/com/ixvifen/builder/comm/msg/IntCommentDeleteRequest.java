/*
 * Deletes internal comments from a single content item.
 */
package com.ixvifen.builder.comm.msg;

public class IntCommentDeleteRequest extends Request {

    public static class IntComment {
        public String contentId;
        public String[] commentIds;

        public IntComment(String contentId, String[] commentIds) {
            this.contentId = contentId;
            this.commentIds = commentIds;
        }
    }

    /**
     * Wraps the one content id and its comment ids into a one-element internalComments array, the
     * shape the message carries.
     */
    public IntCommentDeleteRequest(String contentId, String[] commentIds) {
        IntComment comment = new IntComment(contentId, commentIds);
        internalComments = new IntComment[]{comment};
    }

    public IntComment[] internalComments;

}
