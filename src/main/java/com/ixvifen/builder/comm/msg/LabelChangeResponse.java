/*
 * Reply to a label rename, carrying an operation status.
 */
package com.ixvifen.builder.comm.msg;

public class LabelChangeResponse extends Response{

    public static class Data {
        public OperationStatus status;
    }

    public Data data;

}
