/*
 * Holds the alert, event and log request paths as string constants, each scoped to one site
 * through the {siteKey} placeholder that the caller fills in before sending.
 */
package com.jaltatia.omada.common.access;

public abstract class AlertUrls {
    /**
     * A private constructor on an abstract class means it can be neither instantiated nor
     * subclassed from outside, so it serves only to hold these constants.
     */
    private AlertUrls(){}
    //获取告警信息
    public static final String alerts = "/api/v2/sites/{siteKey}/alerts";
    //对告警信息进行操作
    public static final String batchAlerts = "/api/v2/sites/{siteKey}/batchAlerts";
    //归档某个告警
    public static final String  archiveAlertById = "/api/v2/sites/{siteKey}/cmd/alerts/archive/{id}";
    //归档所有告警
    public static final String archiveAllAlerts = "/api/v2/sites/{siteKey}/cmd/alerts/archiveAll";
    //获取日志信息
    public static final String events = "/api/v2/sites/{siteKey}/events";
    //对日志信息进行操作
    public static final String batchEvents = "/api/v2/sites/{siteKey}/batchEvents";
    //获取告警数量
    public static final String alertCount = "/api/v2/sites/{siteKey}/alerts/num";
    //查询日志信息
    public static final String logs = "/api/v2/sites/{siteKey}/logs";
    //查询告警归档
    public static final String alertArchive = "/api/v2/sites/{siteKey}/alerts/archive";
}
