/*
 * Holds the hotspot local user paths. The user paths live under /api/v2/hotspot/sites/{siteKey},
 * while bulk import through localUserFiles goes to /api/v2/files/sites/{siteKey} instead.
 */
package com.jaltatia.omada.common.access;

/**
 * Hotspot local user APIs.
 */
public class HotspotUserUrls {
    private HotspotUserUrls() {
    }

    private static final String localUsersRoot = "/localusers";

    /**
     * Base path for the local user collection; hotspotLocalUserById adds {id} to reach a single
     * user.
     */
    public static final String hotspotLocalUsers = "/api/v2/hotspot/sites/{siteKey}/localusers";

    //获取热点的某个认证用户
    // 更新热点的某个认证用户
    // 删除热点的某个认证用户
    public static final String hotspotLocalUserById = "/api/v2/hotspot/sites/{siteKey}/localusers/{id}";

    //对热点的认证用户进行操作
    public static final String hotspotLocalUserCommand = "/api/v2/hotspot/sites/{siteKey}/cmd/localusers";

    //清除某个本地用户绑定的所有动态MAC地址
    public static final String clearDynamicMac = "/api/v2/hotspot/sites/{siteKey}/cmd/localusers/{id}/clearDynamicMac";

    //通过文件批量导入认证用户
    public static final String localUserFiles = "/api/v2/files/sites/{siteKey}/localusers";
}
