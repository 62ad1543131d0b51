package com.ixvifen.builder.comm;

import com.ixvifen.builder.comm.msg.Request;
import com.ixvifen.builder.comm.msg.Response;

/**
 * Basic callback type
 * @param <RequestType> type of the request
 * @param <ResponseType> type of the response
 */
public interface ResponseCallback<RequestType extends Request, ResponseType extends Response> {

	/**
	 * Callback after successful response
	 * @param requestId Request Identification
	 * @param request Data of the sent request
	 * @param response Data of the response
	 */
	void onResponse(RequestId requestId, RequestType request, ResponseType response);

	/**
	 * Callback in the case of error during execution
	 * @param requestId Request Identification
	 * @param request Data of the sent request
	 */
	void onError(RequestId requestId, RequestType request);

	/**
	 * Callback in the case of timeout during execution
	 * @param requestId Request Identification
	 * @param request Data of the sent request
	 */
	void onTimeout(RequestId requestId, RequestType request);

}
