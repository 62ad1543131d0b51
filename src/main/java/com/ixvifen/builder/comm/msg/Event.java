/*
 * Subclass of Message with no members of its own; BulkEvent extends it.
 */
package com.ixvifen.builder.comm.msg;

public class Event extends Message {

}
