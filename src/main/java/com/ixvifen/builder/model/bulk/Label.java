/*
 * A label with id and name; HasId maps to labelId, and compareTo orders by name ignoring case,
 * throwing NullPointerException on a null name.
 */
package com.ixvifen.builder.model.bulk;

import com.ixvifen.builder.model.HasId;

public class Label implements HasId, Comparable<Label> {

    public String labelId;
    public String name;

    @Override
    public Object getId() {
        return labelId;
    }

    @Override
    public void setId(Object id) {
        labelId = (String) id;
    }

    @Override
    public int compareTo(Label another) {
        return this.name.compareToIgnoreCase(another.name);
    }
}
