package com.ixvifen.builder.comm.msg;

/**
 * The standard reply for the retweet request. Empty yet.
 * 
 */
public class ContentRetweetResponse extends StandardResponse {

}
