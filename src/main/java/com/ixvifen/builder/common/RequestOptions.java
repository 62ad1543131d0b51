package com.ixvifen.builder.common;

/**
 * How RequestSender reports a request's failures. Every option is on by default.
 */
public class RequestOptions {
	/**
	 * A dialog for a request that could not be sent or failed on the way.
	 */
	public boolean showError = true;
	/**
	 * A dialog with the server's message for an error answer.
	 */
	public boolean showResponseError = true;
	/**
	 * A dialog when no answer came in time.
	 */
	public boolean showTimeoutError = true;
	public boolean showProgress = true;
	public boolean cancelable = true;
	public boolean cacheResult = true;
	public boolean retry = true;

	public RequestOptions() {
	}

	public RequestOptions(boolean showError, boolean showResponseError, boolean showTimeoutError) {
		this.showError = showError;
		this.showResponseError = showResponseError;
		this.showTimeoutError = showTimeoutError;
	}
}
