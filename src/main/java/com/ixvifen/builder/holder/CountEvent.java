/*
 * Event carrying one public integer count, set by the constructor.
 */
package com.ixvifen.builder.holder;

import com.ixvifen.builder.comm.msg.Event;

public class CountEvent extends Event{

    public int count;
    public CountEvent(int count){
        this.count = count;
    }

}
