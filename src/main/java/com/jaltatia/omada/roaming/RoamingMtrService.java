package com.jaltatia.omada.roaming;

import com.jaltatia.omada.device.message.manage.config.eap.roaming.IssuedApNeighborList;
import com.jaltatia.omada.device.message.manage.config.eap.roaming.IssuedRoamingTopo;
import com.jaltatia.omada.roaming.cache.bo.RoamingAp;
import com.jaltatia.omada.roaming.cache.bo.RoamingApPat;

import java.util.List;
import java.util.Set;

/**
 * Roaming operations for APs, keyed by AP MAC.
 */
public interface RoamingMtrService {

    /**
     * 获取AP是否启用漫游
     */
    boolean isRoamingReady(String mac);

    /**
     * 清空AP漫游数据
     */
    void clearRoaming(String mac);

    /**
     * Clears the AP's neighbor list; enabled marks its own entry for a new neighbor request.
     */
    void clearNeighborList(String mac, boolean enable);

    /**
     * 删除缓存中过期的漫游客户端
     */
    void removeExpiredClients();

    /**
     * Clears the neighbor lists of the given AP MACs of the site.
     */
    void clearNeighborLists(List<String> macList, String site, boolean isEnabled);

    /**
     * Neighbor list entries to send to the AP with this MAC.
     */
    List<IssuedApNeighborList> getNeighborList(String mac);

    /**
     * 向AP请求邻居列表
     */
    void issueApGetNeighbor(String mac);

    /**
     * 根据ap的mac更新对应的漫游策略和漫游组
     */
    void setRoamingAp(String mac,RoamingAp apData);

    /**
     * 获取漫游拓扑
     */
    List<IssuedRoamingTopo> getRoamingTopo(Set<String> macSet);


    /**
     * 根据ap的mac更新对应的使用模式下的漫游策略
     */
    void setRoamingPattern(String mac,RoamingApPat apPatData);

    /**
     * 删除指定站点的ap漫游相关数据
     */
    void removeRoamingAp(String site);

    /**
     * 根据指定mac判断有使用模式的漫游策略
     * @return  返回true说明有，false没有
     */
    boolean hasRoamingPattern(String mac);
}
