/*
 * Works out who the code on the current thread is acting for: its role label, its permission set
 * and its principal. Each lookup tries SiteSessionStore first, keyed by its current role name or
 * site id. When that finds nothing, it falls back to the Shiro subject's principal and tries
 * SessionRoleStore, then SessionPermissionStore. getCurrentUserRole and hasUserPermission build on
 * resolveUsername and getUserPermissions. The per-thread username slot is set and read on its own
 * and is not consulted by those lookups.
 */
package com.jaltatia.omada.manager.support;

import com.jaltatia.omada.common.constant.AccessLevel;
import com.jaltatia.omada.common.constant.UserRole;
import com.jaltatia.omada.manager.cache.session.SessionPermissionStore;
import com.jaltatia.omada.manager.cache.session.SessionRoleStore;
import com.jaltatia.omada.manager.cache.session.SiteSessionStore;

import java.util.Collections;
import java.util.Set;

import javax.annotation.Nullable;

import org.apache.shiro.SecurityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

public class CurrentUserHolder {
    private static final Logger logger = LoggerFactory.getLogger(CurrentUserHolder.class);
    /**
     * A ThreadLocal gives each thread its own value. On a pooled thread, a value set here stays
     * for later work on that thread until it is set again.
     */
    private static final ThreadLocal<String> currentUsername = new ThreadLocal<>();

    @Nullable
    public static String getThreadUsername() {
        return currentUsername.get();
    }

    public static void setThreadUsername(@Nullable String username) {
        currentUsername.set(username);
    }

    /**
     * Removes the session from both session stores. The role store is addressed by email and
     * session id, the permission store by session id alone.
     */
    public static void evictUserCache(String email, String sessionId) {
        SessionRoleStore.removeSessionId(email, sessionId);
        SessionPermissionStore.removeSessionIdEverywhere(sessionId);
    }

    /**
     * The site store's result wins if it is non-null, even when empty. The local stores must give
     * a non-empty name to be used. Any exception on the local path is swallowed at debug level,
     * such as no Shiro subject bound to the thread or a failed cast. Null is returned when no
     * source yields a name.
     */
    public static String resolveUsername() {
        // Step 1: Prioritize the cloud user session in SiteSessionStore
        String username = SiteSessionStore.getRoleName(SiteSessionStore.getCurrentRoleName());
        if (username != null) {
            return username;
        }

        // Step 2: Fallback to the local user from SecurityUtils
        try {
            // If the principal is not a String, the cast throws and the catch below handles it. A
            // null principal is passed on to the stores as is.
            String currentUserPrincipal = (String) SecurityUtils.getSubject().getPrincipal();
            String roleName = SessionRoleStore.getRoleName(currentUserPrincipal);
            if (!StringUtils.isEmpty(roleName)) {
                return roleName;
            }
            roleName = SessionPermissionStore.getRoleName(currentUserPrincipal);
            if (!StringUtils.isEmpty(roleName)) {
                return roleName;
            }
        } catch (Exception e) {
            logger.debug("Current thread not relating to any local user.");
        }

        // Log and return null if username cannot be found
        logger.debug("Failed to get user permissions.");
        return null;
    }

    /**
     * The label passed in may be null when resolveUsername finds nothing.
     */
    public static UserRole getCurrentUserRole() {
        return UserRole.fromLabel(resolveUsername());
    }

    /**
     * Same order of sources as resolveUsername, but here the site store's set must also be
     * non-empty to win. When nothing matches, the caller gets the immutable empty set, never null.
     */
    public static Set<String> getUserPermissions() {
        // Step 1: Prioritize the cloud user session in SiteSessionStore
        Set<String> permissions = SiteSessionStore.getPermissions(SiteSessionStore.getCurrentRoleName());
        if (!CollectionUtils.isEmpty(permissions)) {
            return permissions;
        }

        // Step 2: Fallback to the local user from SecurityUtils
        logger.debug("Current thread not relating to any cloud user.");
        try {
            String currentUserPrincipal = (String) SecurityUtils.getSubject().getPrincipal();
            permissions = SessionRoleStore.findPermissions(currentUserPrincipal);
            if (!CollectionUtils.isEmpty(permissions)) {
                return permissions;
            }
            permissions = SessionPermissionStore.findPermissions(currentUserPrincipal);
            if (!CollectionUtils.isEmpty(permissions)) {
                return permissions;
            }
        } catch (Exception e) {
            logger.debug("Current thread not relating to any local user.");
        }

        // Log and return an empty set if no permissions are found
        logger.warn("Failed to get user permissions.");
        return Collections.emptySet();
    }

    /**
     * Having no permissions at all is an error, not a false result: the caller gets a
     * SecurityException. Otherwise the answer is true only if the set contains AccessLevel.ADMIN's
     * lower-case name.
     */
    public static boolean hasUserPermission() {
        Set<String> permissions = getUserPermissions();
        if (CollectionUtils.isEmpty(permissions)) {
            logger.info("Current thread not relating to any logged in user.");
            throw new SecurityException("Current thread not relating to any logged in user.!");
        }
        String requiredPermission = AccessLevel.ADMIN.toLowerName();
        return permissions.contains(requiredPermission);
    }

    /**
     * A site id from SiteSessionStore takes precedence over the Shiro principal. Any failure to
     * read the subject or cast its principal yields null.
     */
    public static String getCurrentPrincipal() {
        String currentCloudUserPrincipal = SiteSessionStore.getCurrentSiteId();
        if (currentCloudUserPrincipal != null) {
            return currentCloudUserPrincipal;
        }

        try {
            return (String) SecurityUtils.getSubject().getPrincipal();
        } catch (Exception e) {
            return null;
        }
    }

    private CurrentUserHolder() {
    }
}
