package com.ixvifen.builder.comm.msg;

/**
 * This class is the base for request messages and serves only as a grouping class.
 */
public class Request extends Message
{
}
