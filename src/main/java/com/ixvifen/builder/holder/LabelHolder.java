/*
 * Mutable holder of one label string, set by the constructor.
 */
package com.ixvifen.builder.holder;

public class LabelHolder {
    public String label;
    public LabelHolder(String label) {
        this.label = label;
    }
}
