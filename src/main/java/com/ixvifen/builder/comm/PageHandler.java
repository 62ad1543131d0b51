/*
 * Extends the raw ResponseCallback, binding no request or response types.
 */
package com.ixvifen.builder.comm;

public interface PageHandler extends ResponseCallback {}
