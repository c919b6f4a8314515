/*
 * Static read-only view of SiteSessionStore; its values come from the setters of SessionCache
 * under the same session id.
 */
package com.jaltatia.omada.manager.cache.permission;

import com.jaltatia.omada.manager.cache.session.SiteSessionStore;

import java.util.Set;

/**
 * Permissions and sites of remote (cloud) sessions, keyed by session id (held in
 * SiteSessionStore). The current key is the session of the request on this thread.
 */
public class SiteAccessCache {

    private SiteAccessCache() {
    }

    /**
     * Returns what SessionCache.setToken stored on this thread, the same value that
     * SessionCache.getSessionId returns.
     */
    public static String getCurrentKey() {
        return SiteSessionStore.getCurrentRoleName();
    }

    /**
     * Reads what SessionCache.setPermissions wrote for this session.
     */
    public static Set<String> getPermissions(String sessionId) {
        return SiteSessionStore.getPermissions(sessionId);
    }

    public static Set<String> getSites(String sessionId) {
        return SiteSessionStore.getSitePermissions(sessionId);
    }
}
