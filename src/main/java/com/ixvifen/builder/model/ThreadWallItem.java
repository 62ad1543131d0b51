/*
 * Wall item whose id is stored as a feedId string; setId casts, so a non-String id throws
 * ClassCastException.
 */
package com.ixvifen.builder.model;

public class ThreadWallItem extends WallItem {

    private String feedId;

    @Override
    public String getId() {
        return feedId;
    }

    @Override
    public void setId(Object id) {
        this.feedId = (String) id;
    }
}
