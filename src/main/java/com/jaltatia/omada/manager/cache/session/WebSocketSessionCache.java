/*
 * Static pass-through to WebSocketSessionRegistry, which groups WebSocket sessions under the HTTP
 * session id given when they are added.
 */
package com.jaltatia.omada.manager.cache.session;

import org.springframework.web.socket.WebSocketSession;

/**
 * WebSocket sessions grouped by the HTTP session that opened them. Entries live in
 * WebSocketSessionRegistry.
 */
public class WebSocketSessionCache {

    private WebSocketSessionCache() {
    }

    public static void addSession(String httpSessionId, WebSocketSession session) {
        WebSocketSessionRegistry.registerWebSocketSession(httpSessionId, session);
    }

    /**
     * closeSession goes to the registry unchanged; the registry decides whether the socket is
     * closed.
     */
    public static void removeSession(String sessionId, boolean closeSession) {
        WebSocketSessionRegistry.removeWebSocketSession(sessionId, closeSession);
    }

    /**
     * Returns the HTTP session id that the registry recorded for this session.
     */
    public static String getHttpSessionId(String sessionId) {
        return WebSocketSessionRegistry.findHttpSessionId(sessionId);
    }
}
