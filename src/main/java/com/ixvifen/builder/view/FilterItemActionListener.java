/*
 * Callback receiving the list position whose item action icon was tapped.
 */
package com.ixvifen.builder.view;

public interface FilterItemActionListener {
    public void onItemAction(int position);
}
