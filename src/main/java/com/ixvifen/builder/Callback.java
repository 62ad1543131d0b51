/*
 * Single-method callback with no arguments, invoked when some work is done.
 */
package com.ixvifen.builder;

public interface Callback {

    void onDone();

}
