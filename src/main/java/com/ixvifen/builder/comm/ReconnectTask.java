/*
 * Acknowledgement for a socket emit: a reply within 60000 ms passes its first element to
 * connector.handleResponse, otherwise onTimeout hands this task to connector.handleRetry.
 */
package com.ixvifen.builder.comm;

import io.socket.TimedAcknowledge;

import com.google.gson.JsonElement;

class ReconnectTask implements TimedAcknowledge {

	final BuilderConnector connector;

	boolean retrying = false;
	ApiRequest pendingRequest;
	long lastActivity;

	ReconnectTask(BuilderConnector connector) {
		this.connector = connector;
	}

	@Override
	public long getTimeout() {
		return 60000L;
	}

	@Override
	public void ack(JsonElement... data) {
		connector.handleResponse(this, data[0]);
	}

	@Override
	public void onTimeout() {
		connector.handleRetry(this);
	}
	
}
