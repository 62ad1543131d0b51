package com.ixvifen.builder.adapters;

import android.net.Uri;

import com.b.a.k;
import com.b.a.l;
import com.b.a.m;
import com.b.a.s;
import com.b.a.t;
import com.b.a.u;

import java.lang.reflect.Type;

public class UriAdapter extends JsonAdapter implements l , u<Uri>{

    public Uri parseUri(final m json, final Type typeOfT, final k context) {
        return Uri.parse(json.c());
    }

    @Override
    public m a(final Uri object, final Type typeOfT, final t context) {
        // Written as the Uri's string form, which parseUri reads back through Uri.parse.
        return new s(object.toString());
    }

    @Override
    public Object deserialize(m json, Type type, k context) {
        return parseUri(json, type, context);
    }

    @Override
    public Class getAdapterClass() {
        return Uri.class;
    }
}
