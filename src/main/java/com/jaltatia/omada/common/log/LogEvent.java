/*
 * Carries one log occurrence from the code that writes it to the LogListeners of its type: its
 * type, optional content, site, time in epoch milliseconds and parameter values. The fields are
 * final, but the params array is kept as passed, so whoever holds that array can still change its
 * elements.
 */
package com.jaltatia.omada.common.log;

/**
 * One written log, handed to the LogListeners of its type. Params are the values the log was
 * written with, in the caller's order.
 */
public class LogEvent {

    private final LogEnum logEnum;

    private final String content;

    private final String site;

    private final long time;

    private final String[] params;

    public LogEvent(LogEnum logEnum, String site, String... params) {
        // Short form with no content and the timestamp taken now.
        this(logEnum, null, site, System.currentTimeMillis(), params);
    }

    public LogEvent(LogEnum logEnum, String site, long time, String... params) {
        this(logEnum, null, site, time, params);
    }

    /**
     * Boxed Long so a caller can pass null for "now"; both shorter constructors route here with a
     * null content.
     */
    public LogEvent(LogEnum logEnum, String content, String site, Long time, String... params) {
        this.logEnum = logEnum;
        this.content = content;
        this.site = site;
        this.time = time == null ? System.currentTimeMillis() : time;
        this.params = params;
    }

    public LogEnum getLogEnum() {
        return logEnum;
    }

    /**
     * Same value as getLogEnum(); both names read the one field.
     */
    public LogEnum getType() {
        return logEnum;
    }

    public String getContent() {
        return content;
    }

    public String getSite() {
        return site;
    }

    public long getTime() {
        return time;
    }

    public String[] getParams() {
        return params;
    }
}
