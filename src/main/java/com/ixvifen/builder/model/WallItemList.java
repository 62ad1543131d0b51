/*
 * Keeps WallItems in insertion order, with at most one item per id, because WallItem equality uses
 * id. Adding, lookup by id and bulk removal by id each lock on the list itself.
 */
package com.ixvifen.builder.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

public class WallItemList extends LinkedHashSet<WallItem> {
    public WallItemList() {
        super();
    }

    public WallItemList(Collection<? extends WallItem> collection) {
        super(collection);
    }

    // Re-adding an equal item replaces the old one and moves it to the end
    @Override
    public boolean add(WallItem object) {
        synchronized (this) {
            super.remove(object);
            return super.add(object);
        }
    }

    /**
     * Linear scan that returns the first item with a matching id, or null.
     */
    public WallItem getWallItem(String id) {
        synchronized (this) {
            Iterator<WallItem> i = iterator();
            while (i.hasNext()) {
                WallItem wallItem = i.next();
                if(wallItem.getId().equals(id)) {
                    return wallItem;
                }
            }

            return null;
        }
    }

    public void removeWallItems(Collection<String> ids) {
        synchronized (this) {
            List<WallItem> toBeRemoved = new ArrayList<WallItem>();

            for (WallItem wallItem : this) {
                if(ids.contains(wallItem.getId())) {
                    toBeRemoved.add(wallItem);
                }
            }

            // Matches are gathered first and removed after the loop, because removing while
            // iterating the set would throw ConcurrentModificationException.
            this.removeAll(toBeRemoved);
        }
    }
}
