package com.ixvifen.builder.comm.msg;

/**
 * Type of operation status.
 */
public enum OperationStatus
{
    /**
     * StandardResponse.getNormalShortString only groups entries with this value.
     */
    ok
}
