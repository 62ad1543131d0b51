/*
 * Request that deletes the saved filter with the given id.
 */
package com.ixvifen.builder.comm.msg;

public class FilterDeleteRequest extends Request {

    public FilterDeleteRequest(String filterId) {
        this.filterId = filterId;
    }

    public String filterId;

}
