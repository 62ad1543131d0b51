/*
 * Byte-level helpers: secure random bytes, SHA-256 digests, and AES in CBC mode with PKCS5
 * padding. encryptAes puts a fresh 16-byte random IV in front of the ciphertext and decryptAes
 * reads it back from the same place, so the two work as a pair with the same key. Every failure,
 * checked or not, is rethrown wrapped in RuntimeException.
 */
package com.ixvifen.builder.secure;

import com.ixvifen.builder.common.ByteArrays;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.util.ByteArrayBuffer;

public class CryptoUtils 
{
	private static String transformation = "AES/CBC/PKCS5PADDING";
	
	static byte[] randomBytes(int size)
	{
		try
		{
			byte[] r = new byte[size];
			
			SecureRandom secureRandom = SecureRandom.getInstance("SHA1PRNG");
			secureRandom.nextBytes(r);
			
			return r;
		}
		catch(Exception exc)
		{
			throw new RuntimeException(exc);
		}
	}

	public static byte[] sha256(byte[] data)
	{
		try
		{
			MessageDigest sha = MessageDigest.getInstance("SHA256");
			
			return sha.digest(data);
		}
		catch(Exception exc)
		{
			throw new RuntimeException(exc);
		}
	}
	
	
	/**
	 * The key must be 16, 24 or 32 bytes. A random IV per call makes equal inputs encrypt
	 * differently; a 2-byte input pads to 16 bytes, returning 32.
	 */
	static byte[] encryptAes(byte[] key, byte[] data)
	{
		try
		{
			byte[] iv = randomBytes(16);
			
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
			
			byte[] encrypted = cipher.doFinal(data);
			
			// The IV is stored in front of the ciphertext
			ByteArrayBuffer bab = new ByteArrayBuffer(iv.length + encrypted.length);
			bab.append(iv, 0, iv.length);
			bab.append(encrypted, 0, encrypted.length);
			
			return bab.toByteArray();
		}
		catch(Exception exc)
		{
			throw new RuntimeException(exc);
		}
	}
	
	public static byte[] sha256Truncated(byte[] data)
	{
		try
		{
			byte[] digest = sha256(data);
			
			return digest.length > 32
				? ByteArrays.copyOf(digest, 32)
				: digest;
		}
		catch(Exception exc)
		{
			throw new RuntimeException(exc);
		}
	}

	/**
	 * Input shorter than the 16-byte IV throws.
	 */
	static byte[] decryptAes(byte[] key, byte[] data)
	{
		try
		{
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(data, 0, 16));
			
			return cipher.doFinal(data, 16, data.length - 16);
		}
		catch(Exception exc)
		{
			throw new RuntimeException(exc);
		}
	}
}
