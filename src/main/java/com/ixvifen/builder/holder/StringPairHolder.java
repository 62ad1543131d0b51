/*
 * Mutable holder of two strings, first and second, set together.
 */
package com.ixvifen.builder.holder;

public class StringPairHolder {
	public String first;
	public String second;

	public StringPairHolder(String first, String second) {
		this.first = first;
		this.second = second;
	}
}
