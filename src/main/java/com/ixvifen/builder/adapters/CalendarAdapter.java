/*
 * Converts java.util.Calendar to and from JSON strings using the two Joda-Time patterns in
 * JsonAdapter. Writing always uses the pattern with an offset. Reading tries that pattern first,
 * then the one without an offset, and returns null if neither matches. deserialize only forwards
 * to parseCalendar, and getAdapterClass reports Calendar as the handled type.
 */
package com.ixvifen.builder.adapters;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import org.joda.time.DateTime;

import java.lang.reflect.Type;
import java.util.Calendar;

public class CalendarAdapter extends JsonAdapter implements JsonDeserializer, JsonSerializer<Calendar> {

    @Override
    public JsonElement serialize(Calendar object, Type typeOfT, JsonSerializationContext context) {
        // The pattern stops at seconds, so any milliseconds in the Calendar are dropped on output.
        String str = new DateTime(object).toString(zonedDateTimeFormatter);
        return new JsonPrimitive(str);
    }

    public Calendar parseCalendar(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        DateTime dateTime = null;
        String dateString = json.getAsString();
        // try to parse string as format with timezone, if it fails, try to parse string without timezone
        try {
            dateTime = zonedDateTimeFormatter.parseDateTime(dateString);
        } catch (Exception e) {
        }
        if (dateTime == null) {
            try {
                dateTime = localDateTimeFormatter.parseDateTime(dateString);
            } catch (Exception e) {
            }
        }
        // Both parse failures are swallowed, so unreadable text gives null rather than an
        // exception; a string without an offset was read in the JVM default zone.
        return dateTime != null ? dateTime.toGregorianCalendar() : null;
    }

    @Override
    public Object deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        return parseCalendar(json, typeOfT, context);
    }

    @Override
    public Class getAdapterClass() {
        return Calendar.class;
    }
}
