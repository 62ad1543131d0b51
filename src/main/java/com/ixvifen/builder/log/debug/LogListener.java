/*
 * Receives full log snapshots and feed info from DebugLogger, on the thread that logged.
 */
package com.ixvifen.builder.log.debug;

import java.util.List;

public interface LogListener {
    void showLog(List<LogLine> loglines);
    void showFeedInfo(String info);
}
