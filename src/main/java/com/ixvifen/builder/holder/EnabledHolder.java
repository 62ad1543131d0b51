/*
 * Mutable holder of one enabled flag, set by the constructor.
 */
package com.ixvifen.builder.holder;

public class EnabledHolder {
	public boolean enabled;
	public EnabledHolder(boolean enabled) {
		this.enabled = enabled;
	}
}
