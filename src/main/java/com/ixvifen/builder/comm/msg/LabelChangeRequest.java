/*
 * Renames the label with the given id to the new name.
 */
package com.ixvifen.builder.comm.msg;

public class LabelChangeRequest extends Request{

    public String labelId;
    public String name;


    public LabelChangeRequest(String labelId, String name) {
        this.labelId = labelId;
        this.name = name;
    }

}
