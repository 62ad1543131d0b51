/*
 * Wraps Operation.execute so every submitted request gets shared failure handling: error dialogs
 * built from string resources, a SyncMarker event on INVALID_INSTANCE_ERROR, routing of error-free
 * BulkResponse objects to the bulk loader, and optional start and end notices to a
 * RequestListener. When a listener is set, it takes the place of the wrapper's error dialogs;
 * otherwise the RequestOptions flags gate them. The caller's callback, which may be null, runs
 * after this shared handling.
 */
package com.ixvifen.builder.common;

import com.ixvifen.builder.R;
import com.ixvifen.builder.comm.Operation;
import com.ixvifen.builder.comm.RequestId;
import com.ixvifen.builder.comm.ResponseCallback;
import com.ixvifen.builder.comm.msg.BulkResponse;
import com.ixvifen.builder.comm.msg.Request;
import com.ixvifen.builder.comm.msg.Response;
import com.ixvifen.builder.holder.SyncMarker;
import com.ixvifen.builder.log.LogCategory;
import com.ixvifen.builder.view.NavigationHelper;

import java.io.IOException;
import java.util.Map;

public class RequestSender {

	//------------------------------------------------------------------------//
	// public static
	//------------------------------------------------------------------------//
	public static final RequestOptions DEFAULT_OPTIONS = new RequestOptions();
	public static final RequestOptions SILENT_OPTIONS = new RequestOptions(false, false, false);

	//------------------------------------------------------------------------//
	// private
	//------------------------------------------------------------------------//
	NavigationHelper view;
	RequestListener listener;
	private LogCategory log;

	//------------------------------------------------------------------------//
	// public
	//------------------------------------------------------------------------//
	public RequestSender(NavigationHelper view) {
		this.view = view;
		this.log = view.getLog();
	}

	public RequestSender(NavigationHelper view, RequestListener listener) {
		this.view = view;
		this.listener = listener;
		this.log = view.getLog();
	}

	final <RequestType extends Request> void showRequestError(RequestType request) {
		String requestName = request.getClass().getSimpleName();
		// The string resource name comes from the request class; for example, a class named
		// LoginRequest looks up err_loginrequest. getIdentifier returns 0 when no such string
		// exists, which selects the generic communication error.
		String errName = String.format("err_%s", requestName.toLowerCase());
		int errId = view.getResources().getIdentifier(errName, "string", view.getApplication().getPackageName());
		if (errId == 0) {
			errId = R.string.err_comm_error;
			log.debug("Error string was not found, RequestType: %s ", requestName);
		}
		view.showDialog(R.string.err_dialog, errId);
	}

	final <ResponseType extends Response> void showResponseError(ResponseType response, String key) {
		// The key must be present in response.errors, because a missing key makes get return null
		// and the message access throw; the only caller passes keys taken from that map.
		view.showDialog(R.string.err_dialog_title, response.errors.get(key).message);
	}

	public <RequestType extends Request, ResponseType extends Response> RequestId submit(Operation<RequestType, ResponseType> operation, RequestType request, ResponseCallback<RequestType, ResponseType> callback) {
		return submit(operation, request, callback, DEFAULT_OPTIONS);
	}

	public <RequestType extends Request, ResponseType extends Response> RequestId submit(final Operation<RequestType, ResponseType> operation, RequestType request, final ResponseCallback<RequestType, ResponseType> callback, final RequestOptions options) {
		// Operation sees only this wrapper, which runs the shared handling first and then forwards
		// each outcome to callback when one was given.
		ResponseCallback<RequestType, ResponseType> wrapper = new ResponseCallback<RequestType, ResponseType>() {
			@Override
			public void onError(RequestId requestId, RequestType request) {
				if (listener != null) {
					listener.onRequestEnded(operation, true);
				} else if (options.showError) {
					showRequestError(request);
				}
				if (callback != null) {
					callback.onError(requestId, request);
				}
			}

			@Override
			public void onResponse(RequestId requestId, RequestType request, ResponseType response) {
				if (response.isError()) {
					for (Map.Entry<String, com.ixvifen.builder.comm.msg.Error> error : response.errors.entrySet()) {
						if (listener != null) {
							listener.onRequestEnded(operation, true);
						} else if (options.showResponseError) {
							showResponseError(response, error.getKey());
						}
						// An invalid-instance error posts a SyncMarker on the view's event bus
						// whether or not a listener or dialog handled the error.
						if (response.errors.containsKey("INVALID_INSTANCE_ERROR"))
							view.getEventBus().post(new SyncMarker());
					}
				} else if (response instanceof BulkResponse) {
					// Bulk responses reach the bulk loader only when they carry no errors, and
					// before the caller's callback runs.
					view.getApplication().getBulkLoader().handleBulkResponse((BulkResponse) response);
				}

				if (callback != null) {
					callback.onResponse(requestId, request, response);
				}
				if (listener != null) {
					listener.onRequestEnded(operation, false);
				}
			}

			@Override
			public void onTimeout(RequestId requestId, RequestType request) {
				if (listener != null) {
					listener.onRequestEnded(operation, true);
				} else if (options.showTimeoutError) {
					showRequestError(request);
				}
				if (callback != null) {
					callback.onTimeout(requestId, request);
				}
			}
		};

		RequestId requestId = null;
		try {
			if (listener != null) {
				// The start notice comes before execute, so the listener sees it before any end
				// notice the wrapper reports.
				listener.onRequestStarted(operation, request);
			}
			requestId = operation.execute(request, wrapper);
		} catch (IOException e) {
			log.debug("Failed to submit-async transaction %s", operation.getName());
			if (listener != null) {
				listener.onRequestEnded(operation, true);
			}
			if (callback != null) {
				// On a submit failure the method returns null instead of a RequestId, and onError
				// receives whatever id operation.getRequestId() gives.
				callback.onError(operation.getRequestId(), request);
			}
			// Unlike the wrapper's paths, this dialog depends only on options.showError and is
			// shown even when a listener is set.
			if (options.showError) {
				view.showDialog(R.string.err_dialog_title, R.string.err_comm_error);
			}
		}
		return requestId;
	}
}
