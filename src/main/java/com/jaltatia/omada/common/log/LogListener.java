/*
 * Single-method callback, so a lambda can serve as a listener.
 */
package com.jaltatia.omada.common.log;

/**
 * Receives the log events LogEventManager publishes for the log types it is registered under.
 */
public interface LogListener {

    void onLogEvent(LogEvent event);
}
