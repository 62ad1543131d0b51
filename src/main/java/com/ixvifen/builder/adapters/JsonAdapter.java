/*
 * Base of the JSON adapters: it holds the two date-time patterns they share and makes each adapter
 * report the type it handles.
 */
package com.ixvifen.builder.adapters;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public abstract class JsonAdapter {
    protected static DateTimeFormatter zonedDateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZ");
    protected static DateTimeFormatter localDateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss");

    public abstract Class getAdapterClass();
}
