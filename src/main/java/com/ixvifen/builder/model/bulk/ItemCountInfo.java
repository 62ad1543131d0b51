/*
 * Three nullable counters, left, total and used, with no logic linking them.
 */
package com.ixvifen.builder.model.bulk;

public class ItemCountInfo {

    public Integer left;
    public Integer total;
    public Integer used;
}
