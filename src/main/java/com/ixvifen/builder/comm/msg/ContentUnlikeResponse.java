package com.ixvifen.builder.comm.msg;

/**
 * The standard reply for the unlike request. Empty yet.
 * 
 */
public class ContentUnlikeResponse extends StandardResponse {

}
