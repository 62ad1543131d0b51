package com.ixvifen.builder.comm.msg;

/**
 * The standard reply for the content(s) request. Empty yet.
 * 
 */
public class ContentResponse extends StandardResponse {

}
