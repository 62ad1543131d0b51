/*
 * Checks, through a Gson instance with the DateTime and Calendar adapters registered, how
 * timestamp strings map to instants: an explicit offset is honoured, a missing offset means the
 * default zone for both types, a written value reads back as the same instant, and unparseable
 * text reads as null.
 */
package com.ixvifen.builder.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;

import java.util.Calendar;

public class DateTimeAdapterTest {

    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(DateTime.class, new DateTimeAdapter())
            .registerTypeAdapter(Calendar.class, new CalendarAdapter())
            .create();

    @Test
    public void readsTheFormWithAnOffset() {
        DateTime time = gson.fromJson("\"2026-03-01T10:15:30+0200\"", DateTime.class);
        // 10:15:30 at +0200 is 08:15:30 UTC, so the milliseconds are compared rather than the
        // fields.
        assertEquals(new DateTime(2026, 3, 1, 8, 15, 30, DateTimeZone.UTC).getMillis(), time.getMillis());
    }

    @Test
    public void readsTheFormWithoutAnOffsetInTheDefaultZone() {
        DateTime time = gson.fromJson("\"2026-03-01T10:15:30\"", DateTime.class);
        // No zone is given, so the expected value is built in the default zone, and the Calendar
        // read must land on the same instant.
        assertEquals(new DateTime(2026, 3, 1, 10, 15, 30).getMillis(), time.getMillis());
        Calendar calendar = gson.fromJson("\"2026-03-01T10:15:30\"", Calendar.class);
        assertEquals(time.getMillis(), calendar.getTimeInMillis());
    }

    @Test
    public void writesWhatItReadsBack() {
        DateTime time = new DateTime(2026, 7, 4, 23, 59, 0, DateTimeZone.forOffsetHours(-5));
        // Only the instant is compared, so the test holds whatever zone the written form keeps.
        assertEquals(time.getMillis(), gson.fromJson(gson.toJson(time), DateTime.class).getMillis());
    }

    @Test
    public void unreadableTextGivesNull() {
        assertNull(gson.fromJson("\"yesterday\"", DateTime.class));
    }
}
