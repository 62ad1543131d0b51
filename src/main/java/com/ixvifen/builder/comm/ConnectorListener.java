/*
 * Receives socket.io events for the connector. Named events go to connector.handleData, and an
 * error drops the socket and posts a CancelMarker. A reconnect notice, throttled by the
 * connector's lastConnectTime, drops the socket and posts a ResetMarker. The other callbacks only
 * log.
 */
package com.ixvifen.builder.comm;

import io.socket.IOAcknowledge;
import io.socket.IOCallback;
import io.socket.SocketIOException;

import com.google.gson.JsonElement;
import com.ixvifen.builder.holder.CancelMarker;
import com.ixvifen.builder.holder.ResetMarker;
import com.ixvifen.builder.log.LogCategory;

import org.joda.time.DateTime;

/**
 * Socket listener
 */
class ConnectorListener implements IOCallback {

	final BuilderConnector connector;

	LogCategory logger = LogCategory.communication;

	ConnectorListener(BuilderConnector connector) {
		this.connector = connector;
	}

	@Override
	public void onDisconnect() {
		logger.debug("onDisconnect()");
	}

	@Override
	public void onError(SocketIOException error) {
		// Nulling the socket first means later handlers see no live connection before the
		// CancelMarker reaches bus subscribers.
		connector.socket = null;
		connector.eventBus.post(new CancelMarker());
		logger.verbose(String.format("onError(): %s", error.getLocalizedMessage()));
		logger.verbose("Reconnecting");
	}

	@Override
	public void onMessage(String data, IOAcknowledge ackRequest) {
		logger.debug("onMessage(String)");
	}

	@Override
	public void onMessage(JsonElement data, IOAcknowledge ackRequest) {
		logger.debug("onMessage(JsonElement)");
	}

	@Override
	public void on(String event, IOAcknowledge ackRequest, JsonElement... args) {
		logger.debug(String.format("on(%s)", event));
		connector.handleData(event, ackRequest, args);
	}

	@Override
	public void onConnect() {
		logger.debug("onConnect()");
	}

	@Override
	public void onReconnect() {
		logger.debug("Connector onReconnect()");
		// This uses the same 5000 ms window as the network handler, since both read
		// lastConnectTime. A reconnect 3 s after the last one is ignored, while one at 6 s goes
		// ahead.
		if(connector.lastConnectTime + 5000 < new DateTime().getMillis())
		{
			if(connector.socket!=null) {
				connector.socket.disconnect();
				connector.socket = null;
			}

			connector.lastConnectTime = new DateTime().getMillis();
			connector.eventBus.post(new ResetMarker());
		}
	}

}
