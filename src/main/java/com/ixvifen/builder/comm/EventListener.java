/*
 * Callback for one pushed event type, called with each parsed event.
 */
package com.ixvifen.builder.comm;

import com.ixvifen.builder.comm.msg.Event;

public interface EventListener<EventType extends Event> {

    void onEvent(EventType event);
}
