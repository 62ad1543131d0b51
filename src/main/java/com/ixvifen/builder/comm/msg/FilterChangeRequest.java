/*
 * Request that changes an existing saved filter identified by filterId.
 */
package com.ixvifen.builder.comm.msg;

public class FilterChangeRequest extends FilterRequest {
    public String filterId;
}
