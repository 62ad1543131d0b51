/*
 * Plain holder for a named item's id and its label id.
 */
package com.ixvifen.builder.model;

public class BulkCollectionItem {
    public String name;
    public String id;
    public String labelId;
}
