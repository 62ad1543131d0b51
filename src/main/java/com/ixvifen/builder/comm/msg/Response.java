/*
 * Base reply that is an error reply whenever its errors map is present; the short log text then
 * switches from the normal summary to the joined error values. Subclasses replace only the normal
 * summary.
 */
package com.ixvifen.builder.comm.msg;

import android.text.TextUtils;

import java.util.Map;

/**
 * Base class for server response messages.
 */
public class Response extends Message
{
    public Map<String, Error> errors;

    @Override
    public String toShortString()
    {
        return isError() ? getErrorShortString() : getNormalShortString();
    }

    /**
     * Only the presence of the map counts, so a reply carrying an empty errors map still reports
     * itself as an error.
     */
    public Boolean isError()
    {
        return errors != null;
    }

    public String getNormalShortString()
    {
        return "{...}";
    }

    /**
     * Joins the errors' string forms inside brackets; two errors print as "[e1,e2]" and a null map
     * prints "[]".
     */
    public String getErrorShortString()
    {
        final StringBuilder sb = new StringBuilder();
        sb.append('[');
        if (errors != null)
            sb.append(TextUtils.join(",", errors.values()));
        sb.append(']');

        return sb.toString();
    }

    /**
     * Takes whichever value the map yields first; with several errors, which one that is depends
     * on the map's iteration order.
     */
    public String getFirstErrorMessage()
    {
        if (errors == null || errors.size() < 1) {
            return "";
        }
        return errors.values().iterator().next().message;
    }
}
