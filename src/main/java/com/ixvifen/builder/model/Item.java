/*
 * Pairs a data value with a state string. The constants name the states, some for actions applied
 * to an item and some for usage levels, but the constructor stores whatever string it is given
 * without checking it.
 */
package com.ixvifen.builder.model;

/**
 * Item holding data and a state telling which action was made for this item.
 */
public class Item<DataClass>
{
    public static final String NOT_USED = "not_used";
    public static final String CHECKING_ITEM = "checking";
    public static final String UNCHECKING_ITEM = "unchecking";
    public static final String RENAMING_ITEM = "renaming item";
    public static final String ADDING_ITEM = "adding item";
    public static final String DELETING_ITEM = "deleting item";
    public static final String USED = "used";
    public static final String HALF_USED = "half_used";
    public static final String WITHOUT_STATUS = "without status";
    
    public DataClass data;
    public String state;

    public Item(DataClass data, String state)
    {
        this.data = data;
        this.state = state;
    }
}
