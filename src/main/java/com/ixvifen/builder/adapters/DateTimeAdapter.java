package com.ixvifen.builder.adapters;

import com.b.a.k;
import com.b.a.l;
import com.b.a.m;
import com.b.a.s;
import com.b.a.t;
import com.b.a.u;

import org.joda.time.DateTime;

import java.lang.reflect.Type;

public class DateTimeAdapter extends JsonAdapter implements l, u<DateTime> {

    @Override
    public m a(final DateTime object, final Type typeOfT, final t context) {
        // Always written with the offset, so parseDateTime reads it back with the first pattern.
        String str = object.toString(dateTimeFormatter1);
        return new s(str);
    }

    /**
     * Deserialize.
     *
     * @param json the json
     * @return the date
     */
    public DateTime parseDateTime(final m json, final Type typeOfT, final k context) {
        DateTime dateTime = null;
        String dateString = json.c();
        // try to parse string as format with timezone, if it fails, try to parse string without timezone
        try {
            dateTime = dateTimeFormatter1.parseDateTime(dateString);
        } catch (Exception e) {
        }
        // Strings without an offset land here and take Joda's default zone. If both patterns fail,
        // the method returns null instead of throwing.
        if (dateTime == null) {
            try {
                dateTime = dateTimeFormatter2.parseDateTime(dateString);
            } catch (Exception e) {
            }
        }
        return dateTime;
    }

    @Override
    public Object deserialize(m json, Type typeOfT, k jsonDeserializationContext) {
        return parseDateTime(json, typeOfT,jsonDeserializationContext);
    }

    @Override
    public Class getAdapterClass() {
        return DateTime.class;
    }
}
