/*
 * Mutable holder of one title string, set by the constructor.
 */
package com.ixvifen.builder.holder;

public class TitleHolder{
	public String title;
	public TitleHolder(String title){
		this.title = title;
	}
}
