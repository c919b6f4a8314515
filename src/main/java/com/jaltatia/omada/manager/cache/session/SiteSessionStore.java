/*
 * Holds attributes per session id in a static concurrent map, each session's map created on first
 * use with an empty permission set, plus per-thread values for the current request's site id,
 * account id and role name. Bulk methods scan every session to update or drop those matching an
 * account id, a site name or a given key. Most getters go through getOrCreateSession, so reading
 * an unknown session id creates an entry and isSessionMissing then returns false; getAccountId and
 * getSiteName read without creating.
 */
package com.jaltatia.omada.manager.cache.session;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * Keeps per-session attributes (site name, account id, permissions, role name, site permissions)
 * and the thread-local context of the current request.
 */
public class SiteSessionStore {


    /**
     * Session id to attribute name to value; values are String under the site name, account id and
     * role name keys and Set<String> under the two permission keys.
     */
    private static final ConcurrentMap<String, Map<String, Object>> sessions = new ConcurrentHashMap<>();
    private static final String SITE_NAME_KEY = "siteName";
    private static final String ACCOUNT_ID_KEY = "accountId";
    private static final String PERMISSIONS_KEY = "permissions";
    private static final String ROLE_NAME_KEY = "roleName";
    private static final String SITE_PERMISSION_KEY = "sitePermission";
    private static final String SESSION_COOKIE_NAME = "TPEAP_SESSIONID";

    private static final Logger log = LoggerFactory.getLogger(SiteSessionStore.class);

    private static ThreadLocal<String> currentSiteId = new ThreadLocal<>();
    private static ThreadLocal<String> currentAccountId = new ThreadLocal<>();
    private static ThreadLocal<String> currentRoleName = new ThreadLocal<>();

    /**
     * Replaces the site-permission set with a new HashSet copy in every session whose account id
     * equals accountId; Objects.equals makes a null accountId match sessions that have no account
     * id.
     */
    public static void updateSitePermissionsByAccountId(String accountId, Collection<String> sitePermissions) {
        sessions.forEach((sessionId, map) -> {
            if (Objects.equals(map.get(ACCOUNT_ID_KEY), accountId)) {
                map.put(SITE_PERMISSION_KEY, new HashSet(sitePermissions));
            }
        });
    }

    public static void setAccountId(String sessionId, String accountId) {
        if (accountId == null || sessionId == null) {
            return;
        }
        getOrCreateSession(sessionId).put(ACCOUNT_ID_KEY, accountId);
    }

    public static String getAccountId(String sessionId) {
        if (sessionId == null) {
            return null;
        }
        Map<String, Object> session = sessions.get(sessionId);
        return session == null ? null : (String) session.get(ACCOUNT_ID_KEY);
    }

    public static void setSiteName(String sessionId, String siteName) {
        if (siteName == null || sessionId == null) {
            return;
        }
        getOrCreateSession(sessionId).put(SITE_NAME_KEY, siteName);
    }

    public static String getSiteName(String sessionId) {
        if (sessionId == null) {
            return null;
        }
        Map<String, Object> session = sessions.get(sessionId);
        return session == null ? null : (String) session.get(SITE_NAME_KEY);
    }

    public static void setPermissions(String sessionId, Set<String> permissions) {
        // A null or empty set leaves the stored permissions unchanged rather than clearing them.
        if (sessionId == null || CollectionUtils.isEmpty(permissions)) {
            return;
        }

        // Relies on getOrCreateSession having put the permission set into every new session; the
        // set is refilled in place, each value lowercased with Locale.ROOT.
        Set permissionSet = (Set) getOrCreateSession(sessionId).get(PERMISSIONS_KEY);
        permissionSet.clear();
        for (String permission : permissions) {
            permissionSet.add(permission.toLowerCase(Locale.ROOT));
        }
    }

    public static Set<String> getPermissions(String sessionId) {
        if (sessionId == null) {
            return Collections.emptySet();
        }
        return (Set) getOrCreateSession(sessionId).get(PERMISSIONS_KEY);
    }

    public static void setRoleName(String sessionId, String roleName) {
        if (sessionId == null || roleName == null) {
            return;
        }
        getOrCreateSession(sessionId).put(ROLE_NAME_KEY, roleName);
    }

    public static String getRoleName(String sessionId) {
        if (sessionId == null) {
            return null;
        }
        return (String) getOrCreateSession(sessionId).get(ROLE_NAME_KEY);
    }

    /**
     * Returns null when site permissions were never set for the session, because only the
     * permission set is pre-created.
     */
    public static Set<String> getSitePermissions(String sessionId) {
        if (sessionId == null) {
            return Collections.emptySet();
        }

        return (Set<String>) getOrCreateSession(sessionId).get(SITE_PERMISSION_KEY);
    }

    public static void setSitePermissions(String sessionId, Collection<String> sitePermissions) {
        if (sessionId == null || CollectionUtils.isEmpty(sitePermissions)) {
            return;
        }

        // computeIfAbsent keeps an existing set, including a HashSet stored by
        // updateSitePermissionsByAccountId, and refills it in place.
        Set<String> sitePermissionSet = (Set) getOrCreateSession(sessionId).computeIfAbsent(SITE_PERMISSION_KEY, key -> new CopyOnWriteArraySet<>());
        sitePermissionSet.clear();
        sitePermissionSet.addAll(sitePermissions);
    }

    private static Map<String, Object> getOrCreateSession(String sessionId) {
        // computeIfAbsent makes creation atomic, so concurrent first calls for one session id
        // share one map and one permission set.
        Map<String, Object> session = sessions.computeIfAbsent(sessionId, key -> {
            Map<String, Object> created = new ConcurrentHashMap<>();
            created.put(PERMISSIONS_KEY, new CopyOnWriteArraySet<String>());
            return created;
        });

        return session;
    }

    public static boolean isSessionMissing(String sessionId) {
        if (!sessions.containsKey(sessionId)) {
            return true;
        } else {
            return false;
        }
    }

    public static void removeSession(String sessionId) {
        if (sessionId == null) {
            return;
        }
        sessions.remove(sessionId);
    }

    public static void removeSessionsByAccountId(String accountId) {
        if (accountId == null) {
            return;
        }

        // ConcurrentHashMap entry-set iterators support remove, and the scan sees a weakly
        // consistent view, so sessions added during it may or may not be checked.
        Iterator<Map.Entry<String, Map<String, Object>>> iterator = sessions.entrySet().iterator();
        while (iterator.hasNext()) {
            final Map<String, Object> attributesMap = iterator.next().getValue();
            if (accountId.equals(attributesMap.get(ACCOUNT_ID_KEY))) {
                iterator.remove();
            }
        }
    }

    public static void removeAccountSessions(String accountId) {
        if (accountId == null) {
            return;
        }

        // Same effect as removeSessionsByAccountId, which repeats the null check.
        removeSessionsByAccountId(accountId);
    }

    public static void clearAllSessions() {
        sessions.clear();
    }

    public static void removeSessionsBySiteName(String siteName) {
        if (siteName == null) {
            return;
        }

        Iterator<Map.Entry<String, Map<String, Object>>> iterator = sessions.entrySet().iterator();
        while (iterator.hasNext()) {
            final Map<String, Object> attributesMap = iterator.next().getValue();
            if (siteName.equals(attributesMap.get(SITE_NAME_KEY))) {
                iterator.remove();
            }
        }
    }

    /**
     * Compares siteId with each map key, which is the session id: that one session keeps its
     * attributes with its site name set to "Default", and every other session is removed. For keys
     * {k1, k2} and siteId k1, k2 goes and k1's site name becomes "Default"; a siteId matching no
     * key empties the map.
     */
    public static void retainSiteAsDefault(String siteId) {
        if (siteId == null) {
            return;
        }

        Iterator<Map.Entry<String, Map<String, Object>>> iterator = sessions.entrySet().iterator();
        while (iterator.hasNext()) {
            final Map.Entry<String, Map<String, Object>> entry = iterator.next();
            if (siteId.equals(entry.getKey())) {
                entry.getValue().put(SITE_NAME_KEY, "Default");
            } else {
                iterator.remove();
            }
        }
    }

    /**
     * Thread-local values are seen only by the thread that set them and stay on that thread until
     * set again.
     */
    public static String getCurrentSiteId() {
        return currentSiteId.get();
    }

    public static void setCurrentSiteId(String siteName) {
        currentSiteId.set(siteName);
    }

    public static String getCurrentAccountId() {
        return currentAccountId.get();
    }

    public static void setCurrentAccountId(String accountId) {
        currentAccountId.set(accountId);
    }

    public static String getCurrentRoleName() {
        return currentRoleName.get();
    }

    public static void setCurrentRoleName(String roleName) {
        currentRoleName.set(roleName);
    }
}
