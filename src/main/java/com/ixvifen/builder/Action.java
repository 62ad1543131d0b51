/*
 * Base for named actions; subclasses implement execute against a ScreenContext.
 */
package com.ixvifen.builder;

public abstract class Action {
	private String name;

	protected Action(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Does the action.
	 */
	public abstract void execute(ScreenContext screen);
}
