package com.ixvifen.builder.model;

import java.util.Map;

/**
 * After the TypeAdapter returns, childMap is never null and exactly one parent key has been read.
 */
public class ThreadUpdate$ThreadData {

    private static final String PREFIX_PARENT = "feedParent";
    private static final String PREFIX_CHILD = "feedChildren";
    ThreadWallItem parent;
    Map<String, ThreadWallItem> childMap;

    public Map<String, ThreadWallItem> getChildMap() {
        return this.childMap;
    }

    public ThreadWallItem getParent() {
        return this.parent;
    }
}
