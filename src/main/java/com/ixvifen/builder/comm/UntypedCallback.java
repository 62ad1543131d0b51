package com.ixvifen.builder.comm;

/**
 * General execution callback.
 */
public interface UntypedCallback extends ResponseCallback
{
}
