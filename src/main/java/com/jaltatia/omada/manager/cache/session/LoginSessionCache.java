/*
 * Static write-side facade over SessionPermissionStore for operator logins;
 * LocalAppPermissionCache reads the same entries.
 */
package com.jaltatia.omada.manager.cache.session;

import java.util.Collection;

/**
 * Login sessions and site keys of hotspot operators, keyed by operator name. Entries live in
 * SessionPermissionStore.
 */
public class LoginSessionCache {

    private LoginSessionCache() {
    }

    /**
     * True exactly when the store holds this session id for the operator.
     */
    public static boolean hasSession(String operatorName, String sessionId) {
        return !SessionPermissionStore.lacksSessionId(operatorName, sessionId);
    }

    public static void updateSiteKeys(String operatorName, Collection<String> siteKeys) {
        SessionPermissionStore.setSitePermissions(operatorName, siteKeys);
    }

    public static void evict(String operatorName) {
        SessionPermissionStore.removeSession(operatorName);
    }

    /**
     * Removes the entries of every operator, so LocalAppPermissionCache returns nothing for any of
     * them afterwards.
     */
    public static void clear() {
        SessionPermissionStore.clearAll();
    }
}
