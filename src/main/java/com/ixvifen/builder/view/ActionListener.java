/*
 * Callback with no arguments or result that performs one action.
 */
package com.ixvifen.builder.view;

public interface ActionListener {
    void perform();
}
