package com.ixvifen.builder;

/**
 * Callback for user who set his new PIN
 *
 */
public interface PinSetListener {
	/**
	 * Called when user correctly set his new PIN
	 * @param requestCode
	 * @param pin String representation of the new PIN
	 */
	public void onPinSet(int requestCode, String pin);
}
