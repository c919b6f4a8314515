/*
 * Holds the site notification path and the command path that restores notifications, both keyed by
 * {siteKey}.
 */
package com.jaltatia.omada.common.access;

public abstract class NotificationUrls {
    private NotificationUrls(){}
    //获取通知信息
    public static final String notification = "/api/v2/sites/{siteKey}/notification";
    //恢复通知信息
    public static final String notificationRestore = "/api/v2/sites/{siteKey}/cmd/notification/restore";
}
