package com.ixvifen.builder;

/**
 * Listener that gets notified once the user correctly
 * enters a password
 *
 */
public interface PinListener {
	/**
	 * Called once the user correctly enters a password
	 */
	public void onPinVerified();
}
