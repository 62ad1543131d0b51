/*
 * Mutable holder of one finished flag, set by the constructor.
 */
package com.ixvifen.builder.holder;

public class FinishedHolder {
	public boolean finished;
	public FinishedHolder(boolean finished) {
		this.finished = finished;
	}
}
