/*
 * Registers and unregisters Callback listeners and accepts a display title.
 */
package com.ixvifen.builder;

public interface SelectionSource {

    void addListener(final Callback callback);
    void setTitle(final String title);
    void removeListener(final Callback callback);
}
