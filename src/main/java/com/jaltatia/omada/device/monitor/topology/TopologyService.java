package com.jaltatia.omada.device.monitor.topology;

import com.jaltatia.omada.device.message.manage.inform.osg.InformArp;
import com.jaltatia.omada.device.message.manage.inform.osw.InformFdb;
import com.jaltatia.omada.device.monitor.topology.dto.BaseTopologyNodeDTO;
import com.jaltatia.omada.device.monitor.topology.node.AbstractNode;
import com.jaltatia.omada.device.monitor.topology.node.SwitchNode;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Topology queries scoped by site id. When the site has no network, lookups return null or an
 * empty collection.
 */
public interface TopologyService {
    void onFdbInform(String siteId, String mac, InformFdb fdb);

    void onArpInform(String siteId, String mac, InformArp arp);

    /**
     * 根据mac地址,查找输入的网络拓扑所对应的node节点
     *
     * @param siteId 站点id
     * @param mac    待查询的mac地址
     * @return null if not found
     */
    AbstractNode findNode(String siteId, String mac);

    /**
     * 查找传入的交换机节点在网络拓扑中的上行node节点
     *
     * @param siteId 站点id
     * @param node   拓扑节点
     * @return null if not found
     */
    AbstractNode findUpperNode(String siteId, SwitchNode node);

    /**
     * Returns a node directly upstream of the AP. Returns null when the AP, the site topology or
     * any predecessor is missing. The MAC must belong to an AP node.
     */
    AbstractNode findApParent(String siteId, String apMac);

    /**
     * 获取传入的交换机节点的下行node节点
     *
     * @param siteId 站点id
     * @param node   交换机节点
     * @return empty if no topology
     */
    Map<Integer, Set<AbstractNode>> getLevelNodes(String siteId, SwitchNode node);

    /**
     * 获取站点下的网络拓扑
     *
     * @param siteId 站点id
     * @return empty if no topology
     */
    List<BaseTopologyNodeDTO> getTopologyNodes(String siteId);

    /**
     * 获取网络拓扑中所有omada设备的mac
     *
     * @param siteId 站点id
     * @return empty if no topology
     */
    Set<String> getOmadaMacs(String siteId);

    /**
     * 清理站点的拓扑
     *
     * @param siteId 站点id
     */
    void clearTopology(String siteId);
}
