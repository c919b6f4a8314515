/*
 * Holds WebSocket sessions grouped under a string key, passed as account to
 * registerWebSocketSession and documented on findHttpSessionId as the HTTP session id, each group
 * a map from WebSocket session id to session. Every method that touches registry does so inside
 * synchronized (registry), so the check-then-act steps run as one unit against each other. Closing
 * by key closes each open socket and empties that group but keeps the key; closeAllSessions also
 * drops the keys. findUserBySessionId links a WebSocket session id back through its key to a user
 * held by SessionRoleStore.
 */
package com.jaltatia.omada.manager.cache.session;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;
import org.springframework.web.socket.WebSocketSession;

public class WebSocketSessionRegistry {

    private static final Logger log = LoggerFactory.getLogger(WebSocketSessionRegistry.class);

    /**
     * Key to WebSocket session id to session.
     */
    private static final ConcurrentHashMap<String,  Map<String, WebSocketSession>> registry = new ConcurrentHashMap<>();

    public static void registerWebSocketSession(final String account, final WebSocketSession webSocketSession) {
        if (account == null || webSocketSession == null) {
            return;
        }

        final String sessionId = webSocketSession.getId();
        // The lock makes containsKey and put one step, so two first registrations under the same
        // key cannot each create a group and lose one of them.
        synchronized (registry) {
            if (registry.containsKey(account)) {
                Map<String, WebSocketSession> socketSessions = registry.get(account);;
                socketSessions.put(sessionId, webSocketSession);
            } else {
                final Map<String, WebSocketSession> sessions = new ConcurrentHashMap<>();
                sessions.put(sessionId, webSocketSession);
                registry.put(account, sessions);
            }
        }
    }

    /**
     * Scans every group; a match whose session is null or already closed ends the whole scan at
     * once, while an open match is removed, closed only when closeSession is true, and the scan
     * continues.
     */
    public static void removeWebSocketSession(String sessionId, boolean closeSession) {
        synchronized (registry) {
            Iterator<Map.Entry<String, Map<String, WebSocketSession>>> iterator = registry.entrySet().iterator();
            while (iterator.hasNext()) {
                Map<String, WebSocketSession> map = iterator.next().getValue();
                if (map.containsKey(sessionId)) {
                    WebSocketSession session = map.remove(sessionId);
                    if (session == null || !session.isOpen()) {
                        return;
                    }
                    if (closeSession) {
                        try {
                            session.close();
                        } catch (IOException e) {
                            log.error(e.toString(), e);
                        }
                    }
                }
            }
        }
    }

    public static WebSocketSession getWebSocketSession(String sessionId) {
        synchronized (registry) {
            Iterator<Map.Entry<String, Map<String, WebSocketSession>>> iterator = registry.entrySet().iterator();
            while (iterator.hasNext()) {
                Map<String, WebSocketSession> map = iterator.next().getValue();
                if (map.containsKey(sessionId)) {
                    return map.get(sessionId);
                }
            }
        }
        return null;
    }

    public static void closeSessionsOfUser(final String account) {
        if (account == null) {
            return;
        }

        synchronized (registry) {
            Map<String, WebSocketSession> sessions = registry.get(account);
            // Also covers a key that was never registered, for which get returns null.
            if (CollectionUtils.isEmpty(sessions)) {
                return;
            }
            for (WebSocketSession session : sessions.values()) {
                if (session == null || !session.isOpen()) {
                    continue;
                }
                try {
                    session.close();
                } catch (IOException e) {
                    log.error(e.toString(), e);
                }
            }
            // The group is emptied but its key kept, so later calls for this key find an empty map
            // and return at the isEmpty check.
            sessions.clear();
        }
    }

    /**
     * Each key takes the lock separately inside closeSessionsOfUser, so other threads may run
     * between keys.
     */
    public static void closeSessions(final Set<String> userIds) {
        if (CollectionUtils.isEmpty(userIds)) {
            return;
        }

        for (String userId : userIds) {
            closeSessionsOfUser(userId);
        }
    }

    public static void closeAllSessions() {
        synchronized (registry) {
            for (String account : registry.keySet()) {
                // closeSessionsOfUser re-enters the monitor already held here, which Java's
                // reentrant intrinsic locks allow.
                closeSessionsOfUser(account);
            }
            registry.clear();
        }
    }

    public static boolean hasWebSocketSession(final String sessionId) {
        synchronized (registry) {
            Iterator<Map.Entry<String, Map<String, WebSocketSession>>> iterator = registry.entrySet().iterator();
            while (iterator.hasNext()) {
                Map<String, WebSocketSession> map = iterator.next().getValue();
                if (map.containsKey(sessionId)) {
                    return true;
                }
            }
            return false;
        }

    }

    /**
     * Returns the key (HTTP session id) under which the WebSocket session is registered.
     */
    public static String findHttpSessionId(String sessionId) {
        synchronized (registry) {
            for (Map.Entry<String, Map<String, WebSocketSession>> entry : registry.entrySet()) {
                if (entry.getValue().containsKey(sessionId)) {
                    return entry.getKey();
                }
            }
        }
        return null;
    }

    /**
     * Finds the key the WebSocket session is grouped under, then asks SessionRoleStore which user
     * holds that key as a session id; null if the socket is unknown or no user holds the key.
     */
    public static String findUserBySessionId(String sessionId){
        synchronized (registry) {
            Iterator<Map.Entry<String, Map<String, WebSocketSession>>> iterator = registry.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Map<String, WebSocketSession>> it = iterator.next();
                Map<String, WebSocketSession> map = it.getValue();
                if (map.containsKey(sessionId)) {
                    return SessionRoleStore.findUserBySessionId(it.getKey());
                }
            }
        }
        return null;
    }
}
