/*
 * Callback pair that RequestSender uses to report when an operation's request starts and when it
 * ends, with isError telling failure from success.
 */
package com.ixvifen.builder.common;

import com.ixvifen.builder.comm.Operation;
import com.ixvifen.builder.comm.msg.Request;
import com.ixvifen.builder.comm.msg.Response;

public interface RequestListener {

	<RequestType extends Request, ResponseType extends Response> void onRequestStarted(Operation<RequestType, ResponseType> operation, RequestType request);

	<RequestType extends Request, ResponseType extends Response> void onRequestEnded(Operation<RequestType, ResponseType> operation, boolean isError);
}
