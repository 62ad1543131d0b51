/*
 * Mutable holder of one string value, set by the constructor.
 */
package com.ixvifen.builder.holder;

public class StringHolder {
    public String value;
    public StringHolder(String value) {
        this.value = value;
    }
}
