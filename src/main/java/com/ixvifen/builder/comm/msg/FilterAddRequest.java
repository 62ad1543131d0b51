/*
 * Request to create a saved filter, using FilterRequest's fields unchanged.
 */
package com.ixvifen.builder.comm.msg;

public class FilterAddRequest extends FilterRequest {}
