/*
 * Callback receiving the position of the label row whose action icon was tapped.
 */
package com.ixvifen.builder.view;

public interface LabelEditActionListener {
    public void onItemAction(int position);
}
