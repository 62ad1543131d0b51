package com.ixvifen.builder.comm.msg;

import java.util.Arrays;
import java.util.Collection;

/**
 * The request to obtain a "bulk" update of data from the server. The list of
 * data type is not required, the server should send everything if no types are
 * provided.
 * 
 */
public class BulkRequest extends Request {
    
    /**
     * A null or empty array asks the server for every type; toShortString shows this as "<all>".
     */
    public String[] types;

    // Constructors
    public BulkRequest(Collection<String> types) {
        super();
        this.types = new String[types.size()];
        types.toArray(this.types);
    }

    /**
     * Keeps the caller's array, so later edits to it change this request.
     */
    public BulkRequest(String[] types) {
        this.types = types;
    }

    /**
     * Leaves types null, which asks for everything.
     */
    public BulkRequest() {
    }

    @Override
    public String toShortString() {
        return (types == null || types.length == 0) ? "<all>" : Arrays.toString(types);
    }

}
