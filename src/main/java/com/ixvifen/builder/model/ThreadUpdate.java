package com.ixvifen.builder.model;

public class ThreadUpdate implements HasId {

    /**
     * Always returns null, and setId ignores its argument, so an id never round-trips.
     */
    @Override
    public Object getId() {
        return null;
    }

    @Override
    public void setId(Object id) {
        //nothing
    }
}
