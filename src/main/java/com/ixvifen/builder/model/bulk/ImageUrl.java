package com.ixvifen.builder.model.bulk;

import com.b.a.k;
import com.b.a.l;
import com.b.a.m;
import com.b.a.p;
import com.b.a.v;
import com.ixvifen.builder.adapters.JsonAdapter;

import java.lang.reflect.Type;

public class ImageUrl {

    public String url;

    /**
     * Checks three shapes in order: the value itself used as url, or the url member of an object.
     * The k() branch yields null; an object lacking url, or anything else, throws v.
     */
    public static class TypeAdapter extends JsonAdapter implements l<ImageUrl> {

        @Override
        public ImageUrl deserialize(m json, Type typeOfT, k context) throws v {
            if (json.j()) {
                ImageUrl imageUrl = new ImageUrl();
                imageUrl.url = json.c();

                return imageUrl;
            } else if (json.i()) {
                p jsonObject = json.l();

                if (jsonObject.a("url")) {
                    ImageUrl imageUrl = new ImageUrl();
                    imageUrl.url = jsonObject.b("url").c();

                    return imageUrl;
                } else {
                    throw new v("ImageUrl does not have recognized format");
                }
            } else if (json.k()) {
                return null;
            } else {
                throw new v("ImageUrl does not have recognized format");
            }
        }

        @Override
        public Class getAdapterClass() {
            return ImageUrl.class;
        }
    }
}
