/*
 * Callback interface for writing log lines and errors, plus a flush.
 */
package com.jaltatia.omada.cloud.common.http;

public interface LogSink {
    void log(String msg);
    void logError(String msg, Throwable tr);
    void flush();
}
