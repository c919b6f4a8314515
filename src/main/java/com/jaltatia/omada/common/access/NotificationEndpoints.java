/*
 * Holds the per-site notification path and its restore command under /cmd.
 */
package com.jaltatia.omada.common.access;

public class NotificationEndpoints {

    public static final String notification = "/api/v2/sites/{siteKey}/notification";

    public static final String restoreNotification = "/api/v2/sites/{siteKey}/cmd/notification/restore";

    private NotificationEndpoints() {
    }
}
