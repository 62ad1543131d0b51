package com.ixvifen.builder.comm.msg;

/**
 * The standard reply for the like request. Empty yet.
 * 
 */
public class ContentLikeResponse extends StandardResponse {

}
