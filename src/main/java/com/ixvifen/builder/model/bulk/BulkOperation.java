/*
 * Carries the update payloads for one collection; any combination of the four may be non-null.
 */
package com.ixvifen.builder.model.bulk;

public class BulkOperation<BulkItemDataType> {
    public BulkItemDataType refresh;
    public BulkItemDataType change;
    public BulkItemDataType add;
    public BulkItemDataType delete;
}
