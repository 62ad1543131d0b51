/*
 * Result of adding a filter, with the shape of BulkResponse.
 */
package com.ixvifen.builder.comm.msg;

public class FilterAddResponse extends BulkResponse {}
