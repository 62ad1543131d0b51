/*
 * Applies server update events to FeedManager's wall item lists. FeedManager creates it in
 * onAppCreated and registers it with the comm service for UpdateEvent. For each per-feed update,
 * deleted IDs are removed from the local list and added items are appended, then the feed's user
 * data is pruned and a FeedUpdateHolder is posted on the bus.
 */
package com.ixvifen.builder.feed;

import com.ixvifen.builder.comm.EventListener;
import com.ixvifen.builder.comm.msg.UpdateEvent;
import com.ixvifen.builder.holder.FeedUpdateHolder;
import com.ixvifen.builder.model.FeedUpdate;
import com.ixvifen.builder.model.WallItemList;

class FeedUpdateListener implements EventListener<UpdateEvent>
{
    /**
     * Owning feed manager
     */
    final FeedManager feedManager;

    FeedUpdateListener(FeedManager fm)
    {
        this.feedManager = fm;
    }

    /**
     * Adds add/delete markers to single wall item lists
     *
     * @param event received message
     */
    @Override
    public void onEvent(UpdateEvent event)
    {
        feedManager.log.verbose("UPDATE EVENT");

        FeedUpdateHolder holder;

        // Locking on the manager uses the same monitor as its synchronized methods, so these
        // direct reads and writes of its fields cannot interleave with them. pruneUserData
        // re-enters that lock.
        synchronized (feedManager)
        {
            for (FeedUpdate fu: event.data.values() )
            {

                // Updates without a feed ID are skipped, and no event is posted for them.
                if (fu.getFeedId() == null || fu.getFeedId().length() == 0)
                {
                    continue;
                }
                // Updates for suspended feeds are discarded, not deferred.
                if (feedManager.suspendedFeedIds.contains(fu.getFeedId()))
                {
                    continue;
                }
                WallItemList local = feedManager.wallItemLists.get(fu.getFeedId());

                holder = new FeedUpdateHolder();
                holder.key = fu.getFeedId();
                holder.update = fu;
                // Deletes are applied before adds, so an ID present in both is removed and then
                // added again.
                if (fu.delete != null)
                {
                    if (fu.delete.keySet() == null)
                    {
                        feedManager.debugLog.logError(String.format("Delete values for feed update are null id %s", fu.getFeedId()));
                        continue;
                    }
                    // Without a local list nothing is applied or pruned, but the holder is still
                    // posted, so listeners learn of the update.
                    if (local == null)
                    {
                        feedManager.debugLog.logError(String.format("wall item list not initialized %s", fu.getFeedId()));
                        feedManager.eventBus.post(holder);
                        continue;
                    }
                    local.removeWallItems(fu.delete.keySet());
                }
                if (fu.add != null)
                {
                    if (fu.add.values() == null)
                    {
                        feedManager.debugLog.logError(String.format("values for feed update are null id %s", fu.getFeedId()));
                        continue;
                    }
                    local = feedManager.wallItemLists.get(fu.getFeedId());
                    if (local == null)
                    {
                        feedManager.debugLog.logError(String.format("wall item list not initialized %s", fu.getFeedId()));
                        feedManager.eventBus.post(holder);
                        continue;
                    }
                    local.addAll(fu.add.values());
                }
                // Brings the user data in line with the changed list: new items get entries and
                // removed items lose theirs.
                feedManager.pruneUserData(fu.getFeedId());
                feedManager.eventBus.post(holder);
            }
        }
    }
}
