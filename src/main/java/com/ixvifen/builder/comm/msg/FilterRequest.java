/*
 * Shared fields for saving a filter: its name, global flag and filter data.
 */
package com.ixvifen.builder.comm.msg;

import com.ixvifen.builder.model.bulk.Filter;

public class FilterRequest extends Request {
    public String filterName;
    public boolean isGlobal;
    /**
     * Starts as an empty FilterData rather than null, so callers can fill it in directly.
     */
    public Filter.FilterData filterData = new Filter.FilterData();
}
