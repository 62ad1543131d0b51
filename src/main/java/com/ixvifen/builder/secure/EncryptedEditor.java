/*
 * Editor for EncryptedPreferences: every typed put turns its value into a string and stores it
 * encrypted, under the plain key, through the underlying preferences' own editor, which apply and
 * commit then write. The standard Editor methods forward to the named methods here, remove to
 * onComplete and clear to clearAll, and string sets throw UnsupportedOperationException.
 */
package com.ixvifen.builder.secure;

import android.content.SharedPreferences;

import java.util.Set;

class EncryptedEditor implements PreferencesEditor
{
	private SharedPreferences.Editor editor;
	final EncryptedPreferences preferences;
	
	public EncryptedEditor(EncryptedPreferences preferences)
	{
		this.preferences = preferences;
		// One underlying editor per instance, so changes stay batched until apply or commit.
		this.editor = this.preferences.delegate.edit();
	}

	public PreferencesEditor clearAll()
	{
		this.editor.clear();
		return this;
	}

	public PreferencesEditor onComplete(String key)
	{
		this.editor.remove(key);
		return this;
	}

	public PreferencesEditor putFloatValue(String key, float value)
	{
		// Float.toString gives the text that getFloat parses back with Float.parseFloat.
		return putEncryptedString(key, Float.toString(value));
	}

	public PreferencesEditor putIntValue(String key, int value)
	{
		return putEncryptedString(key, Integer.toString(value));
	}

	public PreferencesEditor putLongValue(String key, long value)
	{
		return putEncryptedString(key, Long.toString(value));
	}

	/**
	 * A null value is passed on as null without encryption; any other value gets a new random IV,
	 * so rewriting the same value still changes the stored string.
	 */
	public PreferencesEditor putEncryptedString(String key, String value)
	{
		String encryptedValue = value != null ? preferences.encrypt(value) : null;
		this.editor.putString(key, encryptedValue);
		return this;
	}

	public PreferencesEditor putEncryptedStringSet(String key, Set<String> value)
	{
		throw new UnsupportedOperationException();
	}

	public PreferencesEditor putBooleanValue(String key, boolean value)
	{
		return putEncryptedString(key, Boolean.toString(value));
	}

	@Override
	public void apply()
	{
		this.editor.apply();		
	}

	@Override
	public SharedPreferences.Editor clear()
	{
		return clearAll();
	}

	@Override
	public boolean commit()
	{
		return this.editor.commit();
	}

	@Override
	public SharedPreferences.Editor putBoolean(String key, boolean value)
	{
		return putBooleanValue(key, value);
	}

	@Override
	public SharedPreferences.Editor putFloat(String key, float value)
	{
		return putFloatValue(key, value);
	}

	@Override
	public SharedPreferences.Editor putInt(String key, int value)
	{
		return putIntValue(key, value);
	}

	@Override
	public SharedPreferences.Editor putLong(String key, long value)
	{
		return putLongValue(key, value);
	}

	@Override
	public SharedPreferences.Editor putString(String key, String value)
	{
		return putEncryptedString(key, value);
	}

	@Override
	public SharedPreferences.Editor putStringSet(String key, Set values)
	{
		return putEncryptedStringSet(key, values);
	}

	@Override
	public SharedPreferences.Editor remove(String key)
	{
		return onComplete(key);
	}
}
