package com.ixvifen.builder.comm;

import com.ixvifen.builder.holder.ActiveHolder;
import com.ixvifen.builder.holder.ResetMarker;
import com.ixvifen.builder.holder.SyncMarker;

import org.joda.time.DateTime;

/**
 * This class is responsible for handling connection events.
 */
class ConnectionEventHandler {
	
	final BuilderConnector connector;
	
	ConnectionEventHandler(BuilderConnector connector) {
		this.connector = connector;
	}
	
	@com.squareup.otto.Subscribe
	public void invalidInstanceIdDetected(final SyncMarker marker)
	{
		// The old socket is closed before connect(). ResetMarker is posted only when connect()
		// returns without throwing.
		if(connector.socket!=null) {
			connector.socket.disconnect();
		}
		try {
			connector.connect();
			connector.eventBus.post(new ResetMarker());
		} catch(Exception ex) {//Exception from connect method
		}
	}
	
	@com.squareup.otto.Subscribe
	public void networkStateChanged(final ActiveHolder active)
	{
		//NOTE: we're dropping the connection until the states changes to something different
		if(!active.active) {
			// Closed only when present and connected. The field is nulled in every inactive case.
			if(connector.socket!=null && connector.socket.isConnected()) {
				connector.socket.disconnect();
			}
			connector.socket = null;
		} else {
			//at most one reconnect attempt per 5 seconds
			if(connector.lastConnectTime + 5000 < new DateTime().getMillis()) {
				// The stored time changes before the post, so another active event inside the 5000
				// window posts nothing.
				connector.lastConnectTime = new DateTime().getMillis();
				connector.eventBus.post(new ResetMarker());
			}
		}
	}

}
