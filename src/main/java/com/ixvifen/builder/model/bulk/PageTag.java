/*
 * A named page tag whose HasId maps to pageTagId. compareTo orders tags by name ignoring case and
 * throws NullPointerException when a name is null.
 */
package com.ixvifen.builder.model.bulk;

import com.ixvifen.builder.model.HasId;

public class PageTag implements HasId, Comparable<PageTag> {

    public String pageTagId;
    public String name;

    @Override
    public Object getId() {
        return pageTagId;
    }

    @Override
    public void setId(Object id) {
        pageTagId = (String) id;
    }

    @Override
    public int compareTo(PageTag another) {
        return this.name.compareToIgnoreCase(another.name);
    }
}
