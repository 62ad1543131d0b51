/*
 * Contract for a named operation: execute takes a typed request and a callback, returns its
 * RequestId, and may throw IOException.
 */
package com.ixvifen.builder.comm;

import com.ixvifen.builder.comm.msg.Request;
import com.ixvifen.builder.comm.msg.Response;

import java.io.IOException;

public interface Operation<RequestType extends Request, ResponseType extends Response> {
	public RequestType getRequest();
	public RequestId getRequestId();
	public String getName();
	public RequestId execute(RequestType request, ResponseCallback<RequestType, ResponseType> callback) throws IOException;
}
