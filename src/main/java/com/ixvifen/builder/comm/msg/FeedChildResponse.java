/*
 * Response subclass that adds no members of its own to Response.
 */
package com.ixvifen.builder.comm.msg;

public class FeedChildResponse extends Response {

}
