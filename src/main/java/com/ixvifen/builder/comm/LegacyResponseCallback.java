package com.ixvifen.builder.comm;

import com.ixvifen.builder.comm.msg.ContentResolveStatusRequest;
import com.ixvifen.builder.comm.msg.ContentResolveStatusResponse;

/**
 * Callback for status changes.
 */
public interface LegacyResponseCallback extends ResponseCallback<ContentResolveStatusRequest, ContentResolveStatusResponse> {
}
