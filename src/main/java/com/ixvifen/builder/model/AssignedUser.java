/*
 * Assignment record whose id is userId; setId casts its argument to String, so an id of any other
 * type throws ClassCastException.
 */
package com.ixvifen.builder.model;

import org.joda.time.DateTime;

public class AssignedUser implements HasId {
    public String userId;
    public String hash;
    public String comment;
    public PriorityType priority;
    public DateTime assignedTime;

    @Override
    public Object getId() {
        return userId;
    }

    @Override
    public void setId(Object id) {
        userId = (String) id;
    }
}
