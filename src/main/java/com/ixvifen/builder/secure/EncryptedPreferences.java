/*
 * SharedPreferences view over another SharedPreferences that keeps keys in plain text and values
 * as Base64 of AES-encrypted UTF-8 strings. Numbers and booleans are stored in string form and
 * parsed back on read, so every typed getter goes through getString and decrypt. Writes go through
 * EncryptedEditor, which calls encrypt; contains and change listeners act directly on the
 * underlying store, while getAll and string sets throw UnsupportedOperationException.
 */
package com.ixvifen.builder.secure;

import android.content.SharedPreferences;
import android.util.Base64;

import java.util.Map;
import java.util.Set;

public class EncryptedPreferences implements SharedPreferences
{
	final SharedPreferences delegate;
	private final byte[] key;
	
	public EncryptedPreferences(SharedPreferences delegate, byte[] key)
	{
		this.delegate = delegate;
		this.key = key;
	}
	
	final String encrypt(String data)
	{
		try
		{
			// NO_WRAP keeps the stored value on one line; decrypt's DEFAULT decoding reads it
			// back.
			return Base64.encodeToString(CryptoUtils.encryptAes(key, data.getBytes("UTF-8")), Base64.NO_WRAP);
		}
		catch(Exception exc)
		{
			throw new RuntimeException(exc);
		}
	}
	
	private String decrypt(String data)
	{
		try
		{
			return new String(CryptoUtils.decryptAes(key, Base64.decode(data, Base64.DEFAULT)), "UTF-8");
		}
		catch(Exception exc)
		{
			throw new RuntimeException(exc);
		}
	}

	public PreferencesEditor newEditor()
	{
		return new EncryptedEditor(this);
	}
	
	@Override
	public boolean contains(String key)
	{
		return this.delegate.contains(key);
	}

	@Override
	public Editor edit()
	{
		return newEditor();
	}

	@Override
	public Map<String, ?> getAll()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean getBoolean(String key, boolean defValue)
	{
		String stringVal = getString(key, null);
		// parseBoolean gives false for anything but true, ignoring case, so it never throws.
		return stringVal != null ? Boolean.parseBoolean(stringVal) : defValue;
	}

	@Override
	public float getFloat(String key, float defValue)
	{
		String stringVal = getString(key, null);
		return stringVal != null ? Float.parseFloat(stringVal) : defValue;
	}

	@Override
	public int getInt(String key, int defValue)
	{
		String stringVal = getString(key, null);
		// A stored string that isn't an integer, such as a float written under the same key, makes
		// parseInt throw NumberFormatException.
		return stringVal != null ? Integer.parseInt(stringVal) : defValue;
	}

	@Override
	public long getLong(String key, long defValue)
	{
		String stringVal = getString(key, null);
		return stringVal != null ? Long.parseLong(stringVal) : defValue;
	}

	@Override
	public String getString(String key, String defValue)
	{
		// A key present with a null value yields null, not defValue.
		if(this.delegate.contains(key))
		{
			String encryptedValue = this.delegate.getString(key, null);
			return encryptedValue != null ? decrypt(encryptedValue) : null;
		}
		
		return defValue;
	}

	@Override
	public Set<String> getStringSet(String key, Set<String> defValues)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public void registerOnSharedPreferenceChangeListener(
			OnSharedPreferenceChangeListener listener)
	{
		this.delegate.registerOnSharedPreferenceChangeListener(listener);
	}

	@Override
	public void unregisterOnSharedPreferenceChangeListener(
			OnSharedPreferenceChangeListener listener)
	{
		this.delegate.unregisterOnSharedPreferenceChangeListener(listener);
	}
}
