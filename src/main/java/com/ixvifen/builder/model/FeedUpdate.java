/*
 * Models one feed's update as Gson parses it, and supplies a deserializer that turns a JSON object
 * keyed by feed id into a FeedMap. The deserializer walks the object's entries once. Keys with the
 * facet-assigned prefix attach a FacetAssigned to the update for the id left after the prefix, the
 * metric id key is dropped, and every other key is parsed as a whole FeedUpdate. A facet key and
 * the update key for the same feed can arrive in either order, so both branches work on the shared
 * map and merge into whatever entry is already there.
 */
package com.ixvifen.builder.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixvifen.builder.adapters.JsonAdapter;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedUpdate implements HasId
{
    public Boolean deleted;
    public Map<String, WallItem> add;
    public Map<String, Object> delete;
    public FacetAssigned facedAssigned;
    public Long totalUp;
    public Long totalDown;
    public List<FeedAction> actions;

    public static class FacetAssigned
    {
        public Long count;
    }
    
    public String getFeedId()
    {
        return this.feedId;
    }

    public String getThreadId()
    {
        return this.threadId;
    }

    /**
     * Private, so it is filled only through setId, which casts its argument to String; a
     * non-String id throws ClassCastException.
     */
    private String feedId;
    private String threadId;

    @Override
    public Object getId()
    {
        return feedId;
    }

    @Override
    public void setId(Object id)
    {
        this.feedId = (String) id;
    }
    
    public static class FeedMap extends HashMap<String, FeedUpdate>
    {
        
        private static final String FACET_ASSIGNED = "facetAssigned_";
        private static final String METRIC_ID = "metricId";
        
        public static class TypeAdapter extends JsonAdapter implements JsonDeserializer<FeedMap>
        {

            @Override
            public FeedMap deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            {
                JsonObject obj = json.getAsJsonObject();
                FeedMap map = new FeedMap();
                
                for (Map.Entry<String, JsonElement> entry : obj.entrySet())
                {
                    String key = entry.getKey();
                    JsonElement el = entry.getValue();
                    
                    if (key.startsWith(FACET_ASSIGNED))
                    {
                        // this is facet assign, not update
                        String feedId = key.substring(FACET_ASSIGNED.length());
                        FacetAssigned fa = context.deserialize(el, FacetAssigned.class);
                        // For the key facetAssigned_abc the id is abc. If no update for abc exists
                        // yet, a blank FeedUpdate is stored to hold the facet data until the
                        // update key for abc arrives.
                        FeedUpdate up = map.get(feedId);
                        if (up == null)
                        {
                            up = new FeedUpdate();
                            map.put(feedId, up);
                        }
                        up.facedAssigned = fa;
                    }
                    else if (key.equals(METRIC_ID))
                    {
                        // skip
                    }
                    else
                    {
                        // this is feed update
                        FeedUpdate fu = context.deserialize(el, FeedUpdate.class);
                        // Parsing builds a fresh object that replaces the whole entry. Any facet
                        // assignment stored earlier under the same key must be copied across
                        // before the put, or it would be lost.
                        FeedUpdate existingUpdate = map.get(key);
                        if (existingUpdate != null && existingUpdate.facedAssigned != null)
                        {
                            fu.facedAssigned = existingUpdate.facedAssigned;
                        }
                        map.put(key, fu);
                    }
                }
                
                return map;
                
            }

            @Override
            public Class getAdapterClass()
            {
                return FeedMap.class;
            }
            
        }
        
    }
    
}
