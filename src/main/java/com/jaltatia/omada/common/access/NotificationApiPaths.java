/*
 * Route templates for a site's notification setting and for a restore command on it.
 */
package com.jaltatia.omada.common.access;

public abstract class NotificationApiPaths {

    /** The constant notificationPath. */
    public static final String notificationPath = "/api/v2/sites/{siteKey}/notification";

    /** The constant restoreNotificationPath. */
    public static final String restoreNotificationPath = "/api/v2/sites/{siteKey}/cmd/notification/restore";

}
