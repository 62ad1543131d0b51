package com.ixvifen.builder.adapters;

import com.b.a.k;
import com.b.a.l;
import com.b.a.m;
import com.b.a.s;
import com.b.a.t;
import com.b.a.u;

import org.joda.time.DateTime;

import java.lang.reflect.Type;
import java.util.Calendar;

public class CalendarAdapter extends JsonAdapter implements l, u<Calendar> {

    @Override
    public m a(Calendar object, Type typeOfT, t context) {
        // Output always ends in a numeric offset such as +0100, so parseCalendar reads it back
        // with the first pattern.
        String str = new DateTime(object).toString(dateTimeFormatter1);
        return new s(str);
    }

    public Calendar parseCalendar(final m json, final Type typeOfT, final k context) {
        DateTime dateTime = null;
        String dateString = json.c();
        // try to parse string as format with timezone, if it fails, try to parse string without timezone
        try {
            dateTime = dateTimeFormatter1.parseDateTime(dateString);
        } catch (Exception e) {
        }
        // Strings without an offset fall back here and are read in Joda's default time zone. If
        // both patterns fail, the result is null rather than an exception.
        if (dateTime == null) {
            try {
                dateTime = dateTimeFormatter2.parseDateTime(dateString);
            } catch (Exception e) {
            }
        }
        return dateTime != null ? dateTime.toGregorianCalendar() : null;
    }

    @Override
    public Object deserialize(final m json, final Type typeOfT, final k context) {
        return parseCalendar(json, typeOfT, context);
    }

    @Override
    public Class getAdapterClass() {
        return Calendar.class;
    }
}
