/*
 * Operation kinds that BulkData reports for each collection in a BulkUpdate.
 */
package com.ixvifen.builder.model.bulk;

public enum BulkOperationEnum {
	refresh, add, delete, change
}
