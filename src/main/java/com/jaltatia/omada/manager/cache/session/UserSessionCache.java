/*
 * Static facade over SessionRoleStore keyed by user name; LocalWebPermissionCache reads the same
 * entries, and UserCache removes them by email.
 */
package com.jaltatia.omada.manager.cache.session;

import java.util.Collection;

/**
 * Session ids and site keys of local users, keyed by user name (cloud users in local mode by
 * email). Entries live in SessionRoleStore, which also closes the users' WebSocket sessions.
 */
public class UserSessionCache {

    private UserSessionCache() {
    }

    public static boolean hasSession(String userName, String sessionId) {
        return !SessionRoleStore.lacksSessionId(userName, sessionId);
    }

    /**
     * isExpired and isSessionInvalid both negate hasSession: each is true when the store lacks
     * this session id for the user.
     */
    public static boolean isExpired(String userName, String sessionId) {
        return SessionRoleStore.lacksSessionId(userName, sessionId);
    }

    public static boolean isSessionInvalid(String userName, String sessionId) {
        return SessionRoleStore.lacksSessionId(userName, sessionId);
    }

    /**
     * LocalWebPermissionCache.getSites returns these keys.
     */
    public static void updateSiteKeys(String userName, Collection<String> siteKeys) {
        SessionRoleStore.setSitePermissions(userName, siteKeys);
    }

    public static void remove(String userName) {
        SessionRoleStore.removeSession(userName);
    }

    /**
     * Same store call as remove, so the two are interchangeable.
     */
    public static void removeUser(String userName) {
        SessionRoleStore.removeSession(userName);
    }

    /**
     * Drops the entries of every user.
     */
    public static void clear() {
        SessionRoleStore.clearAll();
    }
}
