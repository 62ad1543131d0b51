/*
 * Defines tagged logging categories, each offering verbose, debug, info, error, warn, log and
 * write calls. Every one of these methods ignores its arguments: the int-returning ones return 0
 * and the void ones do nothing, so logging through any category produces no output.
 */
package com.ixvifen.builder.log;

public class LogCategory {
    /**
     * The constructor is private, so these constants are the only categories.
     */
    public static final LogCategory communication = new LogCategory("COMM");
    public static final LogCategory gui = new LogCategory("GUI");
    public static final LogCategory utilities = new LogCategory("UTIL");
    public static final LogCategory actions = new LogCategory("ACTIONS");
    public static final LogCategory story = new LogCategory("STORY");
    public static final LogCategory refresh = new LogCategory("REFRESH");
    public static final LogCategory errorLog = new LogCategory("ERROR");
    /**
     * Holds the short label that each constant passes in, for example ERROR for errorLog.
     */
    private String tag;

    private LogCategory(String tag) {
        this.tag = tag;
    }

    public int verbose(String msg) {
        return 0;
    }

    public int verbose(String tag, String msg) {
        return 0;
    }

    public int verbose(String msg, Throwable tr) {
        return 0;
    }

    /**
     * The overloads differ only in parameter shape; verbose's varargs form returns int, while the
     * varargs forms of debug, info, error and warn return void.
     */
    public int verbose(String format, Object... args) {
        return 0;
    }

    public int verbose(Throwable tr) {
        return 0;
    }

    public int debug(String msg) {
        return 0;
    }

    public int debug(String tag, String msg) {
        return 0;
    }

    public int debug(String msg, Throwable tr) {
        return 0;
    }

    public void debug(String format, Object... args) {
    }

    public int info(String msg) {
        return 0;
    }

    public int info(String tag, String msg) {
        return 0;
    }

    public int info(String msg, Throwable tr) {
        return 0;
    }

    public void info(String format, Object... args) {
    }

    public void error(String format, Object... args) {
    }

    public void warn(String format, Object... args) {
    }

    public int log(String msg) {
        return 0;
    }

    public int log(String tag, String msg) {
        return 0;
    }

    public int write(String msg) {
        return 0;
    }
}
