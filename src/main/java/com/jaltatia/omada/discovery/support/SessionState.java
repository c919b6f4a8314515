package com.jaltatia.omada.discovery.support;

/**
 * Tracks controller session identifiers.
 */
public class SessionState {
    /** Most recent session id. */
    private static String sessionId;
    /** First non-empty session id that was stored. */
    private static String initialSessionId = "";

    private SessionState() {
        // Utility class with static state.
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static void setSessionId(String sessionId) {
        SessionState.sessionId = sessionId;
    }

    public static String getInitialSessionId() {
        return initialSessionId;
    }

    /**
     * Stores the initial session id once.
     */
    public static void setInitialSessionId(String initialSessionId) {
        // Takes effect only while the stored value is still empty, so the first non-empty id wins
        // and later calls are ignored; storing an empty id leaves it open.
        if (SessionState.initialSessionId.equals("")) {
            SessionState.initialSessionId = initialSessionId;
        }
    }

}
