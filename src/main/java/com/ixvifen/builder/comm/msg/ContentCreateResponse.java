package com.ixvifen.builder.comm.msg;

/**
 * The standard reply for the create request. Empty yet.
 * 
 */
public class ContentCreateResponse extends StandardResponse {

}
