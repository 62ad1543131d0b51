/*
 * List row holding a type, a three-state check value and arbitrary data; TYPE_COUNT equals the
 * number of row types, TYPE_ITEM and TYPE_CATEGORY.
 */
package com.ixvifen.builder.model;

public class CheckableItem {
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_CATEGORY = 1;
    public static final int TYPE_COUNT = 2;

    public int type;
    public CheckedState checked;
    public Object data;

    public CheckableItem(int type, CheckedState checked, Object data) {
        this.type = type;
        this.checked = checked;
        this.data = data;
    }
}
