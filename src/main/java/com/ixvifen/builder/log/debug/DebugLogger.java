/*
 * Keeps an in-memory history of colored lines plus one feed status string and pushes both to
 * registered LogListener objects. Every change and every listener callback runs while holding the
 * logger's monitor, so listeners see updates in order and get a fresh copy of the whole history
 * each time. As a FeedStatusListener, it turns feed updates and plain messages into these updates.
 */
package com.ixvifen.builder.log.debug;

import android.graphics.Color;

import com.ixvifen.builder.common.StringFormatter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class DebugLogger implements FeedStatusListener {
    private static final int errorColor = Color.rgb(255,128,128);
    private List<LogListener> listeners = new ArrayList<LogListener>();
    private List<LogLine> history = new LinkedList<LogLine>();
    private String feedInfo = "";

    public void log(int color, String text) {
        LogLine line = new LogLine();
        line.color = color;
        line.text = text;
        synchronized (this) {
            history.add(line);
            for (LogListener listener : listeners) {
                // A separate copy for each listener keeps later appends from changing a list that
                // a listener may still be reading.
                listener.showLog(new LinkedList(history));
            }
        }
    }

    public void addListener(LogListener listener) {
        synchronized (this) {
            listeners.add(listener);
            listener.showLog(new LinkedList(history));
            listener.showFeedInfo(feedInfo);
        }
    }

    public void removeListener(LogListener listener) {
        synchronized (this) {
            listeners.remove(listener);
        }
    }

    @Override
    public void updateFeed(String fname, long time) {
        synchronized (this) {
            feedInfo = StringFormatter.format("Current feed: %s, posts:%d", fname, time);
            for (LogListener listener : listeners) {
                listener.showFeedInfo(feedInfo);
            }
        }
    }

    @Override
    public void logMessage(String msg) {
        log(-1, msg);
    }
    public void logError(String msg) {
        log(errorColor,msg);
    }
}
