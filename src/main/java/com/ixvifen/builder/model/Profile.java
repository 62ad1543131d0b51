/*
 * Holds a profile's social networks and users as two public lists.
 */
package com.ixvifen.builder.model;

import java.util.List;

public class Profile {

	public List<SocialNetwork> socialNetworks;
	public List<User> users;
}
