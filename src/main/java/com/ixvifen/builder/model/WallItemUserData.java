/*
 * Holds two per-item UI flags, checked and menu shown, both false until set.
 */
package com.ixvifen.builder.model;

public class WallItemUserData{
	public boolean checked = false;
	public boolean showMenu = false;

    public boolean isChecked() {
		return this.checked;
	}

    public boolean isShowMenu() {
        return this.showMenu;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setShowMenu(boolean showMenu) {
        this.showMenu = showMenu;
    }
}
