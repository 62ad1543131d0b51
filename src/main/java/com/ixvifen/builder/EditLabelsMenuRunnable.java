/*
 * Deletes the label row at the position captured when the swipe button was tapped, once
 * EditLabelsMenuListener's delay has passed.
 */
package com.ixvifen.builder;

class EditLabelsMenuRunnable implements Runnable{

    final EditLabelsMenuListener owner;
    final int position;

    EditLabelsMenuRunnable(EditLabelsMenuListener owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void run() {
        owner.owner.deleteLabel(position);
    }
}
