package com.ixvifen.builder.comm;

import b.a.b_2;

import com.b.a.m;

class ReconnectTask implements b_2 {

	final BuilderConnector connector;

	boolean retrying = false;
	ApiRequest pendingRequest;
	long lastActivity;

	ReconnectTask(BuilderConnector connector) {
		this.connector = connector;
	}

	@Override
	public long a() {
		// A constant 60000L, the same for every request.
		return 60000L;
	}

	@Override
	public void a(m... data) {
		// Only data[0] is passed on. An empty array throws ArrayIndexOutOfBoundsException.
		connector.handleResponse(this, data[0]);
	}

	@Override
	public void b() {
		connector.handleRetry(this);
	}
	
}
