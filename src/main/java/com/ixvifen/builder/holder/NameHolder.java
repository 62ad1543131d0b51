/*
 * Mutable holder of one name string, set by the constructor.
 */
package com.ixvifen.builder.holder;

public class NameHolder {
	public String name;
	public NameHolder(String name){
		this.name = name;
	}

}
