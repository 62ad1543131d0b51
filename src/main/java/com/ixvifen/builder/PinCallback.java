/*
 * Notifies the host that the entered PIN was accepted.
 */
package com.ixvifen.builder;

public interface PinCallback {
	public void onPinCorrect();
}
