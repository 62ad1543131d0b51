package com.ixvifen.builder.model;

import java.util.ArrayList;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.ixvifen.builder.adapters.JsonAdapter;
import java.lang.reflect.Type;

/**
 * A named subclass gives the adapter a concrete class to return from getAdapterClass.
 */
public class PostTypeList extends ArrayList<PostType> {

    /**
     * When json is an array, each element's string is resolved to a PostType. Otherwise
     * json.getAsString() is resolved as a single name.
     */
    public static class TypeAdapter extends JsonAdapter implements JsonDeserializer<PostTypeList> {
    	@Override
    	public PostTypeList deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
    		PostTypeList result = new PostTypeList();

    		if(json.isJsonArray()) {
    			JsonArray array = json.getAsJsonArray();
    			for(int i = 0; i < array.size(); i++) {
    				String typeString = array.get(i).getAsString();

    				try {
    					result.add(PostType.valueOf(typeString));
    				}
    				catch (Exception e) {
    					// In the multi-element branch, names other than "direct-message" that match no
    					// constant are skipped.
    					if(typeString.equals("direct-message"))
    					{
    						result.add(PostType.direct_message);
    					}
    				}

    			}
    		}
    		else {
    			// "direct-message" maps to direct_message. valueOf throws IllegalArgumentException
    			// for any other name that matches no constant.
    			String typeString = json.getAsString();
    			if(typeString.equals("direct-message"))
    			{
    				result.add(PostType.direct_message);
    			}
    			else
    			{
    				result.add(PostType.valueOf(typeString));
    			}
    		}

    		return result;
    	}

    	@Override
    	public Class getAdapterClass() {
    		return PostTypeList.class;
    	}
    }
}
