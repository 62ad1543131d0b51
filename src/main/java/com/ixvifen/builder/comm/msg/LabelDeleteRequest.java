/*
 * Deletes labels by id, from one id or from an array.
 */
package com.ixvifen.builder.comm.msg;

public class LabelDeleteRequest extends Request{

    public String[] labelIds;

    public LabelDeleteRequest(String labelId) {
        // A single id is wrapped in a one-element array so both constructors fill the same field.
        labelIds = new String[]{labelId};
    }

    public LabelDeleteRequest(String[] labelIds) {
        this.labelIds = labelIds;
    }

}
