package com.ixvifen.builder.model;

import com.b.a.c.a_2;
import com.b.a.k;
import com.b.a.l;
import com.b.a.m;
import com.b.a.q;
import com.ixvifen.builder.adapters.JsonAdapter;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Turns a map keyed by the "feedParent" and "feedChildren" prefixes into one parent plus children
 * keyed by item id.
 */
public class ThreadUpdate$ThreadData$TypeAdapter extends JsonAdapter implements l<ThreadUpdate$ThreadData> {

    @Override
    public Class getAdapterClass() {
        return ThreadUpdate$ThreadData.class;
    }

    @Override
    public ThreadUpdate$ThreadData deserialize(m json, Type typeOfT, k context) {
        // Keys that start with neither prefix throw.
        Map<String, ThreadWallItem> map = context.a(json, new a_2<Map<String, ThreadWallItem>>() {
        }.getType());

        ThreadUpdate$ThreadData data = new ThreadUpdate$ThreadData();
        data.childMap = new HashMap<>();

        boolean hasParent = false;

        for (Map.Entry<String, ThreadWallItem> entry : map.entrySet()) {
            String key = entry.getKey();
            ThreadWallItem item = entry.getValue();
            if (key.startsWith("feedParent")) {
                // A second parent key throws, so at most one parent is kept.
                if (hasParent) {
                    throw new q("FeedThreadResponse contains multiple parents");
                }
                hasParent = true;
                data.parent = item;
            } else if (key.startsWith("feedChildren")) {
                // Children are keyed by feedId; for a duplicate id, whichever entry the iteration
                // visits last wins.
                data.childMap.put(item.getId(), item);
            } else {
                throw new q("FeedThreadResponse contains unknown map key: " + key);
            }
        }

        // No parent key also throws, so an empty map fails here.
        if (!hasParent) {
            throw new q("FeedThreadResponse does not contain parent");
        }

        return data;
    }
}
