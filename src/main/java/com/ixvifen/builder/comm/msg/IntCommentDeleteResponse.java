/*
 * Response to deleting internal comments, with the StandardResponse shape.
 */
package com.ixvifen.builder.comm.msg;

public class IntCommentDeleteResponse extends StandardResponse {

}
