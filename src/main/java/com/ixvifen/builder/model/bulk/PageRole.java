/*
 * A named page role with PagePermission values and system and active flags. HasId maps to
 * pageRoleId, and compareTo orders by name ignoring case; a null name throws NullPointerException.
 */
package com.ixvifen.builder.model.bulk;

import com.ixvifen.builder.model.HasId;

public class PageRole implements HasId, Comparable<PageRole> {

    public String pageRoleId;
    public Boolean isSystem;
    public String name;
    public String image;
    public PagePermission[] permissions;
    public Boolean active;

    @Override
    public Object getId() {
        return pageRoleId;
    }

    @Override
    public void setId(Object id) {
        pageRoleId = (String) id;
    }

    @Override
    public int compareTo(PageRole another) {
        return this.name.compareToIgnoreCase(another.name);
    }
}
