/*
 * Generic reply mapping content keys to an operation status, with a short summary that lists keys
 * by status for logs.
 */
package com.ixvifen.builder.comm.msg;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Obecná zpráva sloužící pro načtení základních dat odpovědi od serveru.
 * Tato zpráva obsahuje objekt typu Data.
 */
public class StandardResponse extends Response
{
    public static class Status
    {
        public OperationStatus status;
    }

    public static class Data
    {
        public Map<String, Status> contents;
    }

    public Data data;

    @Override
    public String getNormalShortString()
    {
        final StringBuilder sb = new StringBuilder();
        if (data != null)
        {
            // Only ok is listed, so keys whose status is null or another value never appear in the
            // summary.
            for (OperationStatus s : new OperationStatus[] { OperationStatus.ok })
            {
                List<String> list = new ArrayList<String>();
                // Keys are gathered per status; for contents {a: ok, b: ok, c: null} this yields
                // "ok:[a,b]".
                for (Map.Entry<String, Status> entry : data.contents.entrySet())
                    if (s == entry.getValue().status)
                        list.add(entry.getKey());

                // A status with no matching keys adds nothing, so an empty map gives an empty
                // string.
                if (list.size() > 0)
                {
                    sb.append(s.toString()).append(":[");
                    sb.append(TextUtils.join(",", list));
                    sb.append(']');
                }
            }
        }
        return sb.toString();
    }
}
