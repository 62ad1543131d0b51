/*
 * Single-method callback invoked through onComplete when some operation finishes.
 */
package com.ixvifen.builder.view;

public interface CompletionCallback {
    public void onComplete();
}
