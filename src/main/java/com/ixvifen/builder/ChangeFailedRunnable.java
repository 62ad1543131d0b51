/*
 * Rolls back a failed label rename on the main thread. When the request id is in both pending
 * maps, it finds the row holding the renamed Label, resets the row's state and restores the old
 * name. It then drops both entries and redraws the list.
 */
package com.ixvifen.builder;

import com.ixvifen.builder.comm.RequestId;
import com.ixvifen.builder.model.Item;
import com.ixvifen.builder.model.bulk.Label;

class ChangeFailedRunnable implements Runnable {

    final EditLabelsFragment owner;
    final RequestId requestId;

    ChangeFailedRunnable(EditLabelsFragment owner, RequestId requestId) {
        this.owner = owner;
        this.requestId = requestId;
    }

    @Override
    public void run() {
        if (!owner.pendingTransactions.containsKey(requestId)) {
            BaseFragment.log.log("Label change transaction was not found in current transactions list.");
            return;
        }
        if (!owner.previousLabels.containsKey(requestId)) {
            BaseFragment.log.log("Label change transaction was not found in current change transactions list.");
            return;
        }

        Item<Label> item = owner.findItem(owner.pendingTransactions.get(requestId));
        Label previous = owner.previousLabels.get(requestId);
        // findItem returns null when no row's Label equals the stored one, for example after
        // deleteLabel removed the row; the map entries are still cleared below.
        if (item != null) {
            item.state = "without status";
            // The row holds the cached Label itself, so the old name goes back into it.
            item.data.name = previous.name;
        }
        owner.previousLabels.remove(requestId);
        owner.pendingTransactions.remove(requestId);
        owner.refresh();
    }
}
