/*
 * Main-thread task posted by EditLabelsBulkListener that rebuilds the label rows from bulk data.
 */
package com.ixvifen.builder;

class EditLabelsRefreshRunnable implements Runnable {
    final EditLabelsBulkListener owner;

    EditLabelsRefreshRunnable(EditLabelsBulkListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.reloadLabels();
    }
}
