package com.ixvifen.builder.comm.msg;

public class Message
{
    /**
     * Vraci kratky text.
     * @return String Kratky text.
     */
    public String toShortString()
    {
        // A default placeholder; Response and ReadyEvent override it.
        return "{...}";
    }
}
