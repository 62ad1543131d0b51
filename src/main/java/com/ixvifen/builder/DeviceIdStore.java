/*
 * Hands out one random UUID string for the app, created on the first call and kept in the private
 * "prefs" preferences so later calls return the same value.
 */
package com.ixvifen.builder;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class DeviceIdStore {

	private static final String KEY_UUID = "deviceid";

	/**
	 * Synchronized so two threads that both find no stored value cannot each create and store a
	 * different UUID.
	 */
	public static synchronized String getDeviceId(Context context) {
		SharedPreferences prefs = getPreferences(context);
		String result = prefs.getString(KEY_UUID, null);

		if (result == null) {
			result = UUID.randomUUID().toString();
			SharedPreferences.Editor edit = prefs.edit();
			edit.putString(KEY_UUID, result);
			edit.commit();
		}

		return result;
	}

	private static SharedPreferences getPreferences (Context context) {
		return context.getSharedPreferences("prefs" , Context.MODE_PRIVATE);
	}
}
