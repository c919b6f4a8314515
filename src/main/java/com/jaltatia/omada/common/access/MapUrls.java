/*
 * Holds the map and topology paths of a site. Map images go through
 * /api/v2/files/sites/{siteKey}/maps, while map settings use /api/v2/sites/{siteKey}/maps, both
 * keyed by {mapId}.
 */
package com.jaltatia.omada.common.access;

public class MapUrls {
    private MapUrls() {
    }
    //列出所有的地图
    public static final String maps = "/api/v2/sites/{siteKey}/maps";
    //获取某个地图的配置
    // 修改某个地图的配置
    // 删除该地图
    public static final String mapById = "/api/v2/sites/{siteKey}/maps/{mapId}";
    //上传某张图片
    public static final String mapFiles = "/api/v2/files/sites/{siteKey}/maps";
    //获取站点的拓扑
    public static final String topology = "/api/v2/sites/{siteKey}/topology";
    //列出设备下的所有客户端
    public static final String topoDeviceClients = "/api/v2/sites/{siteKey}/topo/devices/{mac}/clients";
    //获取某张图片
    // 删除某张图片
    public static final String mapFileById = "/api/v2/files/sites/{siteKey}/maps/{mapId}";
}
