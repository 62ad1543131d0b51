/*
 * Mutable holder of one key string, set by the constructor.
 */
package com.ixvifen.builder.holder;

public class KeyHolder {
	public String key;
	public KeyHolder(String key){
		this.key = key;
	}
}
