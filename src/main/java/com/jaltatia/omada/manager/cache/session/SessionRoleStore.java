/*
 * Tracks per user id the same kinds of string sets (session ids, lowercased permissions, role
 * name, site permissions) in one static concurrent map and keeps WebSocketSessionRegistry in step
 * with it. Whenever session ids are dropped, the WebSocket sessions registered under those ids are
 * closed first. findUserBySessionId maps a session id back to its user, which
 * WebSocketSessionRegistry.findUserBySessionId uses to resolve a WebSocket session to a user.
 * Entries are created lazily by the add, set and get paths.
 */
package com.jaltatia.omada.manager.cache.session;

import java.util.Collection;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

public class SessionRoleStore {

    private static final ConcurrentMap<String, Map<String, Set<String>>> sessions = new ConcurrentHashMap<>();
    private static final String SESSION_ID_KEY = "sessionId";
    private static final String PERMISSION_KEY = "permission";
    private static final String ROLE_NAME_KEY = "roleName";
    private static final String SITE_PERMISSIONS_KEY = "sitePermissions";

    private static Logger log = LoggerFactory.getLogger(SessionRoleStore.class);

    private SessionRoleStore() {
    }

    public static ConcurrentMap<String, Map<String, Set<String>>> getSessions() {
        return sessions;
    }

    /**
     * Added sessionId into session information of the specified user
     */
    public static void addSessionId(String userId, String sessionId) {
        if (userId == null || sessionId == null) {
            return;
        }

        Set<String> sessionIds = getSessionIds(userId);
        sessionIds.add(sessionId);
    }

    /**
     * Added permissions into session information of the specified user
     *
     * @param permissions a set of permission strings
     */
    public static void addPermissions(final String userId, final Set<String> permissions) {
        if (userId == null || permissions == null || permissions.isEmpty()) {
            return;
        }

        for (String perm : permissions) {
            // Lowercased with Locale.ROOT; for example "Site.Edit" is stored as "site.edit".
            Set<String> permissionSet = getPermissions(userId);
            permissionSet.add(perm.toLowerCase(Locale.ROOT));
        }
    }

    /**
     * Set roleName into session information of the specified user
     * @param roleName role name
     */
    public static void setRoleName(String userId, String roleName) {
        if (userId == null || roleName == null) {
            return;
        }
        final Set<String> roleNames = getRoleNames(userId);
        // Clearing first keeps one role name per user, which getRoleName depends on.
        roleNames.clear();
        roleNames.add(roleName);
    }

    public static String getRoleName(String userId) {
        if (userId == null) {
            return null;
        }
        Set<String> roleNames = getRoleNames(userId);
        for (String role:roleNames){
            return role;
        }
        return null;
    }

    public static void setSitePermissions(String userId, Collection<String> sitePermissions) {
        // A null or empty collection leaves stored site permissions unchanged.
        if (userId == null || CollectionUtils.isEmpty(sitePermissions)) {
            return;
        }

        Set<String> sitePermissionSet = getSitePermissionSet(userId);
        sitePermissionSet.clear();
        sitePermissionSet.addAll(sitePermissions);

    }

    public static Set<String> getSitePermissions(String userId) {
        if (userId == null) {
            return Collections.emptySet();
        }
        return getSitePermissionSet(userId);
    }

    /**
     * Each getter creates the user entry and the requested set through chained computeIfAbsent
     * calls, which are atomic, so concurrent first calls share one set.
     */
    private static Set<String> getSessionIds(final String userId) {
        return getSessions()
                .computeIfAbsent(userId, u -> new ConcurrentHashMap<>())
                .computeIfAbsent(SESSION_ID_KEY, s -> new CopyOnWriteArraySet<>());
    }

    private static Set<String> getPermissions(String userId) {
        return getSessions()
                .computeIfAbsent(userId, u -> new ConcurrentHashMap<>())
                .computeIfAbsent(PERMISSION_KEY, s -> new CopyOnWriteArraySet<>());
    }

    private static Set<String> getRoleNames(String userId) {
        return getSessions()
                .computeIfAbsent(userId, u -> new ConcurrentHashMap<>())
                .computeIfAbsent(ROLE_NAME_KEY, s -> new CopyOnWriteArraySet<>());
    }

    private static Set<String> getSitePermissionSet(final String userId) {
        return getSessions()
                .computeIfAbsent(userId, u -> new ConcurrentHashMap<>())
                .computeIfAbsent(SITE_PERMISSIONS_KEY, s -> new CopyOnWriteArraySet<>());
    }

    /**
     * Creates nothing for unknown users; for a known user lacking a session-id set, getSessionIds
     * adds an empty one.
     */
    private static Set<String> findSessionIds(final String userId) {
        if (userId == null) {
            return Collections.emptySet();
        }

        if (getSessions().containsKey(userId)) {
            return getSessionIds(userId);
        }
        return Collections.emptySet();
    }

    public static Set<String> findPermissions(final String userId) {
        if (userId == null) {
            return Collections.emptySet();
        }
        if (getSessions().containsKey(userId)) {
            return getPermissions(userId);
        }
        return Collections.emptySet();
    }

    public static void removeSession(String userId) {
        if (userId == null) {
            return;
        }

        final Set<String> sessionIds = findSessionIds(userId);
        // Each of the user's session ids is used as a registry key, closing the WebSocket sessions
        // registered under it before the user entry is dropped.
        WebSocketSessionRegistry.closeSessions(sessionIds);
        getSessions().remove(userId);
    }

    public static void removeSessionId(String userId, String sessionId) {
        if (userId == null || sessionId == null) {
            return;
        }
        // Closes the WebSocket sessions registered under this session id before the id leaves the
        // user's set.
        WebSocketSessionRegistry.closeSessionsOfUser(sessionId);

        final Set<String> sessionIds = findSessionIds(userId);
        sessionIds.remove(sessionId);
    }

    /**
     * Retain only the specified session
     */
    public synchronized static void retainOnlySessionId(String userId, String sessionId) {
        if (userId == null || sessionId == null) {
            return;
        }

        final Set<String> sessionIds = findSessionIds(userId);
        // Removal inside the loop works because the CopyOnWriteArraySet iterator walks a snapshot;
        // for {s1, s2, s3} retaining s2, sockets under s1 and s3 are closed and both ids removed.
        for (String sId : sessionIds) {
            if (!sessionId.equals(sId)) {
                WebSocketSessionRegistry.closeSessionsOfUser(sId);
                sessionIds.remove(sId);
            }
        }
    }

    public synchronized static void removeSessionIdEverywhere(String sessionId) {
        if (sessionId == null) {
            return;
        }

        final Set<String> accounts = getSessions().keySet();
        for (String account : accounts) {
            Set<String> sessionIds = findSessionIds(account);
            // After the first call the registry group for sessionId is already empty, so the calls
            // for later accounts return without closing anything.
            WebSocketSessionRegistry.closeSessionsOfUser(sessionId);
            sessionIds.remove(sessionId);
        }
    }

    /**
     * Scans every user and returns the first whose session-id set holds the id, or null when none
     * does.
     */
    public static String findUserBySessionId(String sessionId){
        if (sessionId == null) {
            return null;
        }
        final Set<String> accounts = getSessions().keySet();
        for (String account : accounts) {
            if (findSessionIds(account).contains(sessionId)) {
                return account;
            }
        }
        return null;
    }
    public static boolean lacksSessionId(String userId, String sessionId) {
        if (!getSessions().containsKey(userId)) {
            return true;
        }

        Set<String> sessionIds = findSessionIds(userId);
        if (sessionIds == null) {
            return true;
        }

        return !sessionIds.contains(sessionId);
    }

    public static void logSessions() {
        for (String user : getSessions().keySet()) {
            log.debug("User: " + user);
            StringBuilder sb = new StringBuilder();
            Set<String> sessionIds = findSessionIds(user);
            for (String sessionId : sessionIds) {
                // session ids are credentials, so only a hash of each is logged
                sb.append("; ").append(Integer.toHexString(sessionId.hashCode()));
            }
            if (sb.length() > 0) {
                log.debug("Session size: " + sessionIds.size() + ", session: " + sb.toString());
            }
        }
    }

    /**
     * Sockets are closed before the user map is cleared, so no registered WebSocket session stays
     * open once clearAll returns.
     */
    public synchronized static void clearAll() {
        WebSocketSessionRegistry.closeAllSessions();
        sessions.clear();
    }

    /**
     * Keeps only newSessionId for the user that holds it; other sessionIds of that user
     * are removed, and users without it are removed entirely.
     *
     * @param newSessionId An sessionId in session storage.  @Nullable.
     */
    public static void removeOtherSessionIds(final String newSessionId) {
        if (newSessionId == null) {
            return;
        }

        // Example: users A {s1, s2} and B {s3} with newSessionId s2 leave A holding only s2 with
        // sockets under s1 closed, and B removed with sockets under s3 closed.
        for (String user : sessions.keySet()) {
            Set<String> sessionIds = findSessionIds(user);
            if (sessionIds.contains(newSessionId)) {
                for (String sId : sessionIds) {
                    if (!newSessionId.equals(sId)) {
                        WebSocketSessionRegistry.closeSessionsOfUser(sId);
                        sessionIds.remove(sId);
                    }
                }
            } else {
                // removeSession deletes from sessions during this keySet iteration;
                // ConcurrentHashMap iterators are weakly consistent and do not throw on that.
                removeSession(user);
            }
        }
    }
}
