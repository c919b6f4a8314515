/*
 * Holds the hotspot operator paths, which sit under /api/v2/hotspot rather than /api/v2;
 * hotspotCurrent is the only one with no {siteKey}.
 */
package com.jaltatia.omada.common.access;

public class HotspotOperatorUrls {
    private HotspotOperatorUrls() {
    }

    //获取所有热点操作员,创建一个热点操作员,获取指定的热点操作员,修改指定的热点操作员,删除指定的热点操作员
    public static final String hotspotOperators = "/api/v2/hotspot/sites/{siteKey}/operators";
    public static final String hotspotOperatorById = "/api/v2/hotspot/sites/{siteKey}/operators/{id}";

    //切换当前操作员
    public static final String hotspotOperatorSwitch = "/api/v2/hotspot/sites/{siteKey}/cmd/operators/{id}/switch";
    //获取热点登录用户。
    public static final String hotspotCurrent = "/api/v2/hotspot/current";
}
