/*
 * Does the same string conversion as the Calendar adapter, but for Joda DateTime values directly.
 * serialize writes the pattern with an offset, and parseDateTime tries the offset pattern and then
 * the plain local pattern. deserialize delegates to parseDateTime, so a string matching neither
 * pattern becomes null instead of an error.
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

public class DateTimeAdapter extends JsonAdapter implements JsonDeserializer, JsonSerializer<DateTime> {

    @Override
    public JsonElement serialize(final DateTime object, final Type typeOfT, final JsonSerializationContext context) {
        // The output stops at seconds, so milliseconds do not survive a round trip through this
        // adapter.
        String str = object.toString(zonedDateTimeFormatter);
        return new JsonPrimitive(str);
    }

    /**
     * Deserialize.
     *
     * @param json the json
     * @return the date
     */
    public DateTime parseDateTime(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        DateTime dateTime = null;
        String dateString = json.getAsString();
        // try to parse string as format with timezone, if it fails, try to parse string without timezone
        try {
            dateTime = zonedDateTimeFormatter.parseDateTime(dateString);
        } catch (Exception e) {
        }
        // Reached only when the offset pattern threw; for example, text that ends at the seconds
        // field with no trailing offset falls through to the local pattern and is read in the JVM
        // default zone.
        if (dateTime == null) {
            try {
                dateTime = localDateTimeFormatter.parseDateTime(dateString);
            } catch (Exception e) {
            }
        }
        return dateTime;
    }

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext jsonDeserializationContext) {
        return parseDateTime(json, typeOfT,jsonDeserializationContext);
    }

    @Override
    public Class getAdapterClass() {
        return DateTime.class;
    }
}
