/*
 * Event carrying start and end indexes, both fields package-private.
 */
package com.ixvifen.builder.holder;

import com.ixvifen.builder.comm.msg.Event;

public class IndexRangeEvent extends Event{

    int start;
    int end;

    public IndexRangeEvent(int start, int end){
        this.start = start;
        this.end = end;
    }

}
