package com.ixvifen.builder.model.bulk;

import com.ixvifen.builder.common.StringFormatter;

import java.util.HashMap;
import java.util.Map;

/**
 * The collections one bulk event or response changed, each with the kind of change.
 */
public class BulkUpdate {
    public Map<BulkCollectionsEnum, BulkOperationEnum> updatedCollections = new HashMap<>();

    public String toShortString() {
        return StringFormatter.format("BulkUpdate %s", updatedCollections);
    }
}
