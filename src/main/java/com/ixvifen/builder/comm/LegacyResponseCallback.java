package com.ixvifen.builder.comm;

/**
 * Untyped response callback.
 */
public interface LegacyResponseCallback extends ResponseCallback {
}
