/*
 * Mutable holder of one active flag, set by the constructor.
 */
package com.ixvifen.builder.holder;

public class ActiveHolder {
    public boolean active;
    public ActiveHolder(boolean active) {this.active = active;}
}
