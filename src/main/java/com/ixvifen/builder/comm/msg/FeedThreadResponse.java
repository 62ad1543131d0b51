/*
 * Thread feed response that reuses FeedResponse's data shape and log summary.
 */
package com.ixvifen.builder.comm.msg;

public class FeedThreadResponse extends FeedResponse {
}
