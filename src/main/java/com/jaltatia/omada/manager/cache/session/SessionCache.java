/*
 * Static facade over SiteSessionStore that holds two kinds of state: per-session attributes keyed
 * by session id, and per-thread values that setToken and setEmail set for the current request.
 * Several methods are aliases of one store call: the four login checks, getAccountId and
 * getUserName, and getSessionId and getCurrentSessionId. Site keys can be reached by session id or
 * by account id. Sessions are removed by site, by account, or all at once.
 */
package com.jaltatia.omada.manager.cache.session;

import java.util.Collection;
import java.util.Set;

/**
 * Per-session attributes (account id, last site, permissions, role, site keys) and the session
 * and account of the current thread. Entries live in SiteSessionStore, keyed by session id.
 */
public class SessionCache {

    private SessionCache() {
    }

    /**
     * Returns the session id when the session is stored, otherwise null.
     */
    public static String getSession(String sessionId) {
        // The null check runs first, so the store is never asked about a null id; for example, a
        // stored s1 returns s1 and an unknown id returns null.
        if (sessionId == null || SiteSessionStore.isSessionMissing(sessionId)) {
            return null;
        }
        return sessionId;
    }

    public static boolean needsLogin(String sessionId) {
        return SiteSessionStore.isSessionMissing(sessionId);
    }

    public static boolean isUserNotLogin(String sessionId) {
        return SiteSessionStore.isSessionMissing(sessionId);
    }

    public static boolean isNotLoggedIn(String sessionId) {
        return SiteSessionStore.isSessionMissing(sessionId);
    }

    /**
     * No timeout is checked here: a session counts as expired only when the store no longer holds
     * it, which is the same test needsLogin uses.
     */
    public static boolean isExpired(String sessionId) {
        return SiteSessionStore.isSessionMissing(sessionId);
    }

    /**
     * getAccountId and getUserName return the id bound here.
     */
    public static void bindAccountId(String sessionId, String accountId) {
        SiteSessionStore.setAccountId(sessionId, accountId);
    }

    public static String getAccountId(String sessionId) {
        return SiteSessionStore.getAccountId(sessionId);
    }

    /**
     * Cloud users are looked up by account id, so the name of a session is its account id.
     */
    public static String getUserName(String sessionId) {
        return SiteSessionStore.getAccountId(sessionId);
    }

    /**
     * removeSiteKey matches sessions by the site written here.
     */
    public static void setLastSite(String sessionId, String siteKey) {
        SiteSessionStore.setSiteName(sessionId, siteKey);
    }

    public static void setPermissions(String sessionId, Set<String> permissions) {
        SiteSessionStore.setPermissions(sessionId, permissions);
    }

    public static Set<String> getPermissionKeys(String sessionId) {
        return SiteSessionStore.getPermissions(sessionId);
    }

    /**
     * Per-session role; it has nothing to do with the per-thread value that setToken stores,
     * despite the similar store method names.
     */
    public static void setRole(String sessionId, String roleName) {
        SiteSessionStore.setRoleName(sessionId, roleName);
    }

    public static String getRole(String sessionId) {
        return SiteSessionStore.getRoleName(sessionId);
    }

    public static void setSiteKeys(String sessionId, Collection<String> siteKeys) {
        SiteSessionStore.setSitePermissions(sessionId, siteKeys);
    }

    public static Set<String> getSiteKeys(String sessionId) {
        return SiteSessionStore.getSitePermissions(sessionId);
    }

    /**
     * The key is a session id when such a session is stored; otherwise it is taken as an account
     * id and every session of that account gets the new site keys.
     */
    public static void updateSiteKeys(String key, Collection<String> siteKeys) {
        // For example, key s1, a stored session, updates only s1; key a7, which is not a session
        // id, updates every session of account a7; a null key also takes the account path.
        if (key != null && !SiteSessionStore.isSessionMissing(key)) {
            SiteSessionStore.setSitePermissions(key, siteKeys);
            return;
        }
        SiteSessionStore.updateSitePermissionsByAccountId(key, siteKeys);
    }

    /**
     * Drops the sessions whose last site is the removed site.
     */
    public static void removeSiteKey(String siteKey) {
        SiteSessionStore.removeSessionsBySiteName(siteKey);
    }

    public static void removeByAccountId(String accountId) {
        SiteSessionStore.removeAccountSessions(accountId);
    }

    /**
     * Keeps only the given session, with its site set to "Default".
     */
    public static void clearOtherSessions(String sessionId) {
        SiteSessionStore.retainSiteAsDefault(sessionId);
    }

    public static void clear() {
        SiteSessionStore.clearAllSessions();
    }

    /**
     * Session id of the request handled by the current thread.
     */
    public static void setToken(String sessionId) {
        // Must run before getSessionId, getCurrentSessionId and SiteAccessCache.getCurrentKey on
        // the same thread, because all of them read this value.
        SiteSessionStore.setCurrentRoleName(sessionId);
    }

    public static String getSessionId() {
        return SiteSessionStore.getCurrentRoleName();
    }

    public static String getCurrentSessionId() {
        return SiteSessionStore.getCurrentRoleName();
    }

    /**
     * Account email of the request handled by the current thread.
     */
    public static void setEmail(String email) {
        // getAccountEmail reads this back on the same thread.
        SiteSessionStore.setCurrentSiteId(email);
    }

    public static String getAccountEmail() {
        return SiteSessionStore.getCurrentSiteId();
    }
}
