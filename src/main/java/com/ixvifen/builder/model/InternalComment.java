/*
 * Holds one comment with its author, text, creation time and mentions; id is the HasId key, and
 * setId casts the given id to String.
 */
package com.ixvifen.builder.model;

import java.util.List;

import org.joda.time.DateTime;

public class InternalComment implements HasId
{
    public DateTime createdTime;
    public String id;
    public List<Mention> mentions;
    public String message;
    public String userId;
    public String userName;
    
    @Override
    public Object getId()
    {
        return this.id;
    }

    @Override
    public void setId(Object id)
    {
        this.id = (String) id;
    }

}
