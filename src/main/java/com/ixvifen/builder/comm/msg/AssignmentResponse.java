package com.ixvifen.builder.comm.msg;

/**
 * The standard reply for the assign request. Empty yet.
 * 
 */
public class AssignmentResponse extends StandardResponse {

}
