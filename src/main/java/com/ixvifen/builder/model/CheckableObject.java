/*
 * Pairs any object with a Boolean checked flag and an optional display name or resource id. Each
 * constructor sets checked and object and at most one extra, so resource stays 0 and name stays
 * null unless given.
 */
package com.ixvifen.builder.model;

public class CheckableObject<DataType> {
    public Boolean checked = false;
    public DataType object;
    public String name;
    public int resource = 0;

    public CheckableObject(Boolean checked, DataType object) {
        this.checked = checked;
        this.object = object;
    }


    public CheckableObject(Boolean checked, DataType object, int resource) {
        this.checked = checked;
        this.object = object;
        this.resource = resource;
    }

    public CheckableObject(Boolean checked, DataType object, String name) {
        this.checked = checked;
        this.object = object;
        this.name = name;
    }
}
