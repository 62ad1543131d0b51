package com.ixvifen.builder.comm;

/**
 * Untyped error callback.
 */
public interface LegacyErrorCallback extends ResponseCallback {
}
