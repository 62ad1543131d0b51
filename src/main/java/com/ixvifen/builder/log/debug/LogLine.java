/*
 * One debug log entry: an Android color int and its text.
 */
package com.ixvifen.builder.log.debug;

public class LogLine {
    public int color;
    public String text;
}
