/*
 * Mutable holder of one visible flag, set by the constructor.
 */
package com.ixvifen.builder.holder;

public class VisibleHolder {
	public boolean visible;
	public VisibleHolder(boolean visible) {
		this.visible = visible;
	}
}
