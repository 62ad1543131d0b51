package com.ixvifen.builder.comm;

import com.ixvifen.builder.comm.msg.Request;
import com.ixvifen.builder.comm.msg.Response;

/**
 * Request which is possible to execute
 *
 * @param <RequestType> Request
 * @param <ResponseType> Response
 */
class ApiRequest<RequestType extends Request, ResponseType extends Response>
		implements Operation<RequestType, ResponseType> {

	final BuilderConnector connector;

	/**
	 * Class of response
	 */
	Class responseClass;

	/**
	 * Request path in the API
	 */
	String path;

	/**
	 * Name of the endpoint
	 */
	String endpointName;

	/**
	 * Request
	 */
	RequestType request;

	/**
	 * Response whenever received
	 */
	ResponseType response;

	/**
	 * Flag whether request object was at least once sent.
	 */
	boolean sent;

	/**
	 * Flag whether it was already processed
	 */
	boolean done;

	/**
	 * Callback after response arrives
	 */
	ResponseCallback<RequestType, ResponseType> callback;

	/**
	 * Request Identification
	 */
	RequestId handle;

	public ApiRequest(BuilderConnector connector, Class responseClass, String path) {
		this.connector = connector;
		this.responseClass = responseClass;
		this.path = path;
		// Keeps everything after the last '/', so "/api/0/feed/thread" gives "thread". A path
		// without '/' is kept whole because lastIndexOf returns -1.
		this.endpointName = path.substring(path.lastIndexOf('/') + 1);
		this.done = false;
		// An id exists before execute, and execute then replaces it with the one the connector
		// returns.
		this.handle = RequestId.newInstance();
	}

	@Override
	public RequestId execute(RequestType data, ResponseCallback<RequestType, ResponseType> callback) {
		// sent is set before createExecute, so it stays true even if that call throws. Calling
		// execute again overwrites the request and the callback.
		this.sent = true;
		this.request = data;
		this.callback = callback;
		this.handle = connector.createExecute(this);
		return handle;
	}

	@Override
	public String getName()
	{
		return endpointName;
	}
	
	@Override
	public RequestType getRequest() {
		return request;
	}

	public ResponseType getResponse() {
		return response;
	}

	@Override
	public RequestId getRequestId() {
		return handle;
	}

	public boolean isSent() {
		return sent;
	}

}
