/*
 * Ready event whose short log form is always empty braces.
 */
package com.ixvifen.builder.comm.msg;

public class ReadyEvent extends Event
{
    @Override
    public String toShortString()
    {
        return "{}";
    }
}
