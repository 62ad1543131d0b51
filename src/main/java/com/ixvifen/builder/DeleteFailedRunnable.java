package com.ixvifen.builder;

import com.ixvifen.builder.comm.RequestId;
import com.ixvifen.builder.model.Item;
import com.ixvifen.builder.model.bulk.Label;

/**
 * Runs on the main thread after a failed label delete and, if the request is known, reloads the
 * rows from bulk data, which still holds the label.
 */
class DeleteFailedRunnable implements Runnable {

    final EditLabelsFragment owner;
    final RequestId requestId;

    DeleteFailedRunnable(EditLabelsFragment owner, RequestId requestId) {
        this.owner = owner;
        this.requestId = requestId;
    }

    @Override
    public void run() {
        // An unknown id is logged and ignored, so a second report for the same request does
        // nothing.
        if (!owner.pendingTransactions.containsKey(requestId)) {
            BaseFragment.log.log("Label delete transaction was not found in current transactions list.");
            return;
        }

        Item<Label> item = owner.findItem(owner.pendingTransactions.get(requestId));
        // item is null when no row holds that label any more.
        if (item != null) {
            item.state = "without status";
        }
        owner.pendingTransactions.remove(requestId);
        owner.reloadLabels();
    }
}
