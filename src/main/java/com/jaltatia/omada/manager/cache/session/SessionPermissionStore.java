/*
 * Keeps, per user id, a map of named string sets (session ids, lowercased permissions, a role
 * name, site permissions), plus a boolean flag per session id, all in static concurrent maps
 * shared by every caller. Add and set methods create a user's entry on demand, while
 * findPermissions and the session-id lookups return an empty set for unknown users without
 * creating one. removeSession, removeSessionId, retainOnlySessionId and removeSessionIdEverywhere
 * drop the flags of the session ids they remove, so getSessionFlag reads false for those ids
 * afterwards.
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

public class SessionPermissionStore {

    /**
     * User id to attribute key (one of the *_KEY constants) to set; the sets are
     * CopyOnWriteArraySet, so a caller can iterate one while another thread adds to or removes
     * from it.
     */
    private static final ConcurrentMap<String, Map<String, Set<String>>> sessions = new ConcurrentHashMap<>();
    /**
     * Keyed by session id rather than user id, so a flag outlives nothing but the session id it
     * belongs to once the removal methods below clear it.
     */
    private static final ConcurrentMap<String, Boolean> sessionFlags = new ConcurrentHashMap<>();
    private static final String SESSION_ID_KEY = "sessionId";
    private static final String PERMISSION_KEY = "permission";
    private static final String ROLE_NAME_KEY = "roleName";
    private static final String SITE_PERMISSIONS_KEY = "sitePermissions";

    private static Logger log = LoggerFactory.getLogger(SessionPermissionStore.class);

    private SessionPermissionStore() {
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

        // Lowercasing with Locale.ROOT makes the stored form independent of the default locale;
        // for example "Site.Edit" is stored as "site.edit".
        for (String perm : permissions) {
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
        // Clearing before adding keeps the set at a single role name, which getRoleName relies on
        // when it returns the first element.
        final Set<String> roleNames = getRoleNames(userId);
        roleNames.clear();
        roleNames.add(roleName);
    }

    /**
     * Returns the one stored role name or null; for an unknown user getRoleNames still creates an
     * empty entry, so containsKey checks such as lacksSessionId then see that user.
     */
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
        // A null or empty collection leaves the existing site permissions as they are rather than
        // clearing them.
        if (userId == null || CollectionUtils.isEmpty(sitePermissions)) {
            return;
        }

        Set<String> sitePermissionSet = getSitePermissionSet(userId);
        sitePermissionSet.clear();
        sitePermissionSet.addAll(sitePermissions);

    }

    /**
     * Returns the live stored set, creating it and the user entry if absent, so changes through it
     * show up for later callers.
     */
    public static Set<String> getSitePermissions(String userId) {
        if (userId == null) {
            return Collections.emptySet();
        }
        return getSitePermissionSet(userId);
    }

    /**
     * When the user is absent, builds an entry with empty session-id and permission sets;
     * putIfAbsent lets a concurrent creator win, and the recursive call then reads whichever map
     * was actually stored, ending once the entry exists. An entry created elsewhere without a
     * session-id set gets one added here.
     */
    private static Set<String> getSessionIds(String userId) {
        Map<String, Set<String>> sessionAtts = getSessions().get(userId);
        if (sessionAtts == null) {
            sessionAtts = new ConcurrentHashMap<>();
            Set<String> sessionIds = new CopyOnWriteArraySet<>();
            sessionAtts.put(SESSION_ID_KEY, sessionIds);
            sessionAtts.put(PERMISSION_KEY, new CopyOnWriteArraySet<>());
            getSessions().putIfAbsent(userId, sessionAtts);
            return getSessionIds(userId);
        } else {
            Set<String> sessionIds = sessionAtts.get(SESSION_ID_KEY);
            if (sessionIds == null) {
                sessionIds = new CopyOnWriteArraySet<>();
                sessionAtts.put(SESSION_ID_KEY, sessionIds);
            }
            return sessionIds;
        }
    }

    /**
     * Same create-or-read scheme as getSessionIds, returning the permission set instead.
     */
    private static Set<String> getPermissions(String userId) {
        Map<String, Set<String>> sessionAtts = getSessions().get(userId);
        if (sessionAtts == null) {
            sessionAtts = new ConcurrentHashMap<>();
            sessionAtts.put(SESSION_ID_KEY, new CopyOnWriteArraySet<>());
            final Set<String> permissions = new CopyOnWriteArraySet<>();
            sessionAtts.put(PERMISSION_KEY, permissions);
            getSessions().putIfAbsent(userId, sessionAtts);
            return getPermissions(userId);
        } else {
            Set<String> permissions = sessionAtts.get(PERMISSION_KEY);
            if (permissions == null) {
                permissions = new CopyOnWriteArraySet<>();
                sessionAtts.put(PERMISSION_KEY, permissions);
            }
            return permissions;
        }
    }

    /**
     * computeIfAbsent creates the user entry and the role set atomically; an entry made here has
     * no session-id or permission set until those getters add one.
     */
    private static Set<String> getRoleNames(String userId) {
        Map<String, Set<String>> sessionAtts = getSessions().computeIfAbsent(userId, key -> {
            return new ConcurrentHashMap<>();
        });
        Set<String> roleNames = sessionAtts.computeIfAbsent(ROLE_NAME_KEY, key -> {
            return new CopyOnWriteArraySet<>();
        });

        return roleNames;
    }

    private static Set<String> getSitePermissionSet(final String userId) {
        Map<String, Set<String>> sessionAtts = getSessions().computeIfAbsent(userId, key ->new ConcurrentHashMap<>());
        final Set<String> sitePermissions = sessionAtts.computeIfAbsent(SITE_PERMISSIONS_KEY, key ->new CopyOnWriteArraySet<>());

        return sitePermissions;
    }

    /**
     * Returns the live set only for users already present, so looking up an unknown user never
     * creates an entry.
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

        // Flags are keyed by session id, so each of the user's ids is cleared from sessionFlags
        // before the user entry is dropped; otherwise they would remain.
        final Set<String> sessionIds = findSessionIds(userId);
        if (!CollectionUtils.isEmpty(sessionIds)) {
            for (String sessionId : sessionIds) {
                sessionFlags.remove(sessionId);
            }
        }
        getSessions().remove(userId);
    }

    public static void removeSessionId(String userId, String sessionId) {
        if (userId == null || sessionId == null) {
            return;
        }
        final Set<String> sessionIds = findSessionIds(userId);
        sessionIds.remove(sessionId);
        sessionFlags.remove(sessionId);
    }

    /**
     * Retain only the specified session
     */
    public synchronized static void retainOnlySessionId(String userId, String sessionId) {
        if (userId == null || sessionId == null) {
            return;
        }

        final Set<String> sessionIds = findSessionIds(userId);
        // Removing inside the loop works because a CopyOnWriteArraySet iterator walks a snapshot;
        // for {s1, s2, s3} retaining s2, s1 and s3 lose their set entry and their flag.
        for (String sId : sessionIds) {
            if (!sessionId.equals(sId)) {
                sessionIds.remove(sId);
                sessionFlags.remove(sId);
            }
        }
    }

    public synchronized static void removeSessionIdEverywhere(String sessionId) {
        if (sessionId == null) {
            return;
        }

        // Removes the id from every user's set, then its single flag once after the loop.
        final Set<String> accounts = getSessions().keySet();
        for (String account : accounts) {
            Set<String> sessionIds = findSessionIds(account);
            sessionIds.remove(sessionId);
        }
        sessionFlags.remove(sessionId);
    }

    /**
     * True when the user is unknown or their session-id set does not hold the id.
     */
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

    public static void setSessionFlag(String sessionId, Boolean flag) {
        sessionFlags.put(sessionId, flag);
    }

    /**
     * A session id never flagged, or whose flag was removed, reads as false.
     */
    public static boolean getSessionFlag(String sessionId) {
        Boolean flag = sessionFlags.get(sessionId);

        if (flag == null) {
            return false;
        }

        return flag.booleanValue();
    }

    public synchronized static void clearAll() {
        sessions.clear();
    }

}
