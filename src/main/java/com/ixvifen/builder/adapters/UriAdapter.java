/*
 * Turns android.net.Uri values into their string form in JSON and back again; parseUri does the
 * reading and deserialize just forwards to it.
 */
package com.ixvifen.builder.adapters;

import android.net.Uri;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class UriAdapter extends JsonAdapter implements JsonDeserializer , JsonSerializer<Uri>{

    public Uri parseUri(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        // Uri.parse builds the Uri from the raw string without validating it, so malformed text
        // still yields a Uri rather than an exception.
        return Uri.parse(json.getAsString());
    }

    @Override
    public JsonElement serialize(final Uri object, final Type typeOfT, final JsonSerializationContext context) {
        return new JsonPrimitive(object.toString());
    }

    @Override
    public Object deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        return parseUri(json, type, context);
    }

    @Override
    public Class getAdapterClass() {
        return Uri.class;
    }
}
