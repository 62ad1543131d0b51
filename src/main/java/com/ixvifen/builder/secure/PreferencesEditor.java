/*
 * SharedPreferences.Editor subtype adding no members, returned by EncryptedPreferences.newEditor.
 */
package com.ixvifen.builder.secure;

import android.content.SharedPreferences;

public interface PreferencesEditor extends SharedPreferences.Editor
{
	
}
