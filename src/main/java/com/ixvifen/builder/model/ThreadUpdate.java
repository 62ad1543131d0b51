/*
 * Parses a thread response into one parent wall item plus its children. Gson first reads the JSON
 * object as a map of ThreadWallItem values, and the adapter then sorts each entry by key prefix:
 * feedParent for the single parent, and feedChildren for children, which are re-keyed by their own
 * ids. Any other key, a second parent or a missing parent aborts parsing with JsonParseException.
 * The outer class satisfies HasId without holding an id.
 */
package com.ixvifen.builder.model;

import java.util.Map;
import com.google.gson.reflect.TypeToken;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.ixvifen.builder.adapters.JsonAdapter;
import java.lang.reflect.Type;
import java.util.HashMap;

public class ThreadUpdate implements HasId {

    @Override
    public Object getId() {
        return null;
    }

    @Override
    public void setId(Object id) {
        //nothing
    }

    public static class ThreadData {

        private static final String PREFIX_PARENT = "feedParent";
        private static final String PREFIX_CHILD = "feedChildren";
        ThreadWallItem parent;
        Map<String, ThreadWallItem> childMap;

        public Map<String, ThreadWallItem> getChildMap() {
            return this.childMap;
        }

        public ThreadWallItem getParent() {
            return this.parent;
        }

        public static class TypeAdapter extends JsonAdapter implements JsonDeserializer<ThreadData> {

            @Override
            public Class getAdapterClass() {
                return ThreadData.class;
            }

            @Override
            public ThreadData deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                Map<String, ThreadWallItem> map = context.deserialize(json, new TypeToken<Map<String, ThreadWallItem>>() {
                }.getType());

                ThreadData data = new ThreadData();
                data.childMap = new HashMap<>();

                boolean hasParent = false;

                // Example: the keys feedParent_1, feedChildren_2 and feedChildren_3 give one
                // parent and a childMap keyed by the two children's ids rather than by their JSON
                // keys.
                for (Map.Entry<String, ThreadWallItem> entry : map.entrySet()) {
                    String key = entry.getKey();
                    ThreadWallItem item = entry.getValue();
                    if (key.startsWith("feedParent")) {
                        if (hasParent) {
                            throw new JsonParseException("FeedThreadResponse contains multiple parents");
                        }
                        hasParent = true;
                        data.parent = item;
                    } else if (key.startsWith("feedChildren")) {
                        // Children with equal ids overwrite one another in the HashMap, and a null
                        // item value throws NullPointerException on getId.
                        data.childMap.put(item.getId(), item);
                    } else {
                        throw new JsonParseException("FeedThreadResponse contains unknown map key: " + key);
                    }
                }

                if (!hasParent) {
                    throw new JsonParseException("FeedThreadResponse does not contain parent");
                }

                return data;
            }
        }
    }
}
