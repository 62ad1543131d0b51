/*
 * Holds a mentioned profile's names and ids plus a list of integer indices.
 */
package com.ixvifen.builder.model;

import java.util.List;

public class MentionWallItem 
{
    public String profileId;
	public List<Integer> indices;	
	public String name;
	public String screenName;
	public String userId;
}
