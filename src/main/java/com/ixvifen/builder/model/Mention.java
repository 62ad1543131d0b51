/*
 * Marks a mentioned user by id together with from and end integer positions.
 */
package com.ixvifen.builder.model;

public class Mention {
	public Integer from;
	public Integer end;
	public String userId;
}
