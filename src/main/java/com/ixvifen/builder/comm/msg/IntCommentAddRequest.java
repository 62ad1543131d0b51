/*
 * Adds one internal comment message to several content items, flagged when it is an assignment.
 */
package com.ixvifen.builder.comm.msg;

public class IntCommentAddRequest extends Request{

    public String[] contentIds;
    public boolean isAssignment;
    public String message;

    public IntCommentAddRequest(String[] contentIds, boolean isAssignment, String message) {
        this.contentIds = contentIds;
        this.isAssignment = isAssignment;
        this.message = message;
    }

}
