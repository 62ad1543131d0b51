/*
 * Unchecked exception whose message names the operation id and its timeout in milliseconds.
 */
package com.ixvifen.builder.comm;

import com.ixvifen.builder.common.StringFormatter;

public class OperationTimeoutException extends RuntimeException{
    public OperationTimeoutException(String opId, long timeout){
        super(StringFormatter.format("Operation %s has taken longer than %dms", opId, timeout));
    }
}
