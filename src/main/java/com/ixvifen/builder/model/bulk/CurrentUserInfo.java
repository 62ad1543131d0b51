/*
 * Data holder for the signed-in user's profile and permission list, keyed through HasId by userId.
 */
package com.ixvifen.builder.model.bulk;

import com.ixvifen.builder.model.HasId;

import java.util.List;

public class CurrentUserInfo implements HasId {

	public String userId;
	public String accountId;
	public String image;
	public String firstName;
	public String lastName;
	public String profileId;
	public List<RolePermission> permissions;

	@Override
	public Object getId() {
		return userId;
	}

	@Override
	public void setId(Object id) {
		userId = (String) id;
	}
}
