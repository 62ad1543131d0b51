/*
 * Turns a feed update event from JSON into a map of per-feed updates and renders them as a compact
 * log line. The nested adapter hands the whole JSON element to the FeedMap adapter, so an update
 * event has no fields of its own beyond that map.
 */
package com.ixvifen.builder.comm.msg;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.ixvifen.builder.adapters.JsonAdapter;
import com.ixvifen.builder.model.FeedUpdate;

import java.lang.reflect.Type;

public class UpdateEvent extends Event
{
    public static class TypeAdapter extends JsonAdapter implements JsonDeserializer<UpdateEvent>
    {
        private FeedUpdate.FeedMap.TypeAdapter feedMapTypeAdapter = new FeedUpdate.FeedMap.TypeAdapter();

        @Override
        public Class getAdapterClass()
        {
            // Tells the adapter registry which class this deserializer serves.
            return UpdateEvent.class;
        }

        @Override
        public UpdateEvent deserialize(JsonElement json, Type type, JsonDeserializationContext context)
        {
            UpdateEvent updateEvent = new UpdateEvent();
            // The event body is the feed map itself, not an object wrapping it.
            updateEvent.data        = feedMapTypeAdapter.deserialize(json, FeedUpdate.FeedMap.class, context);

            return updateEvent;
        }
    }

    public FeedUpdate.FeedMap data;

    @Override
    public String toShortString()
    {
        // Feeds are comma-separated; a feed "f1" with totalDown 3, totalUp 2 and four added items
        // prints "f1:[totalDown=3,totalUp=2,add(4)]".
        final StringBuilder all = new StringBuilder();
        for (FeedUpdate feed : data.values())
        {
        	if (all.length() > 0)
        		all.append(',');
        	all.append(feed.getFeedId()).append(":[");
        	if (feed.totalDown != null) all.append("totalDown=").append(feed.totalDown);
        	// The separator is chosen by whether totalDown was printed, so totalUp alone prints as
        	// "totalUp=2" without a leading comma.
        	if (feed.totalUp != null) all.append(feed.totalDown != null ? ",totalUp=" : "totalUp=").append(feed.totalUp);
            if (feed.add != null) all.append(",add(").append(feed.add.size()).append(')');
            all.append("]");
        }

        return all.toString();
    }
}
