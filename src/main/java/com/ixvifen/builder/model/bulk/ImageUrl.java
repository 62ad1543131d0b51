package com.ixvifen.builder.model.bulk;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.ixvifen.builder.adapters.JsonAdapter;

import java.lang.reflect.Type;

public class ImageUrl {

    public String url;

    /**
     * Checks three shapes in order: the value itself used as url, or the url member of an object.
     * The JSON null branch yields null; an object lacking url, or anything else, throws
     * JsonSyntaxException.
     */
    public static class TypeAdapter extends JsonAdapter implements JsonDeserializer<ImageUrl> {

        @Override
        public ImageUrl deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonSyntaxException {
            if (json.isJsonPrimitive()) {
                ImageUrl imageUrl = new ImageUrl();
                imageUrl.url = json.getAsString();

                return imageUrl;
            } else if (json.isJsonObject()) {
                JsonObject jsonObject = json.getAsJsonObject();

                if (jsonObject.has("url")) {
                    ImageUrl imageUrl = new ImageUrl();
                    imageUrl.url = jsonObject.get("url").getAsString();

                    return imageUrl;
                } else {
                    throw new JsonSyntaxException("ImageUrl does not have recognized format");
                }
            } else if (json.isJsonNull()) {
                return null;
            } else {
                throw new JsonSyntaxException("ImageUrl does not have recognized format");
            }
        }

        @Override
        public Class getAdapterClass() {
            return ImageUrl.class;
        }
    }
}
