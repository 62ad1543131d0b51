/*
 * Data holder for an account role, keyed through HasId by accountRoleId, which carries its name,
 * flags, image and an array of permissions.
 */
package com.ixvifen.builder.model.bulk;

import com.ixvifen.builder.model.HasId;

public class AccountRole implements HasId {

    public String accountRoleId;
    public String name;
    public Boolean active;
    public Boolean isSystem;
    public String image;
    public RolePermission[] permissions;

	@Override
	public Object getId() {
		return accountRoleId;
	}

	@Override
	public void setId(Object id) {
		accountRoleId = (String) id;
	}
}
