package com.ixvifen.builder.comm.msg;

/**
 * The standard reply for the resolve request. Empty yet.
 * 
 */
public class ContentResolveStatusResponse extends StandardResponse {

}
