/*
 * Pairs a text label with a checked flag, both set by the constructor.
 */
package com.ixvifen.builder.model;

public class TargetItemCheck {

    public TargetItemCheck(String text, boolean checked) {
        this.text = text;
        this.checked = checked;
    }

    public String text;
    public boolean checked;
}
