/*
 * Answers topology queries for a site from the graph held in TopologyNetworkCache, and feeds FDB
 * and ARP updates into the switch and gateway caches. A changed update or clearTopology removes
 * the site's timestamp. getTopologyNodes turns the graph into DTO trees: buildNodeList picks
 * roots, and buildNodeDto recurses through addSuccessors. Each step passes the parent node and its
 * live link info down, so children can resolve uplink ports from the parent's port table. Live
 * link info comes from the AP, switch and gateway monitor services, and the device repository
 * fills model data for offline devices.
 */
package com.jaltatia.omada.device.monitor.topology;

import com.google.common.graph.Network;
import com.jaltatia.omada.device.message.manage.inform.osg.InformArp;
import com.jaltatia.omada.device.message.manage.inform.osw.InformFdb;
import com.jaltatia.omada.device.monitor.device.ApMtrService;
import com.jaltatia.omada.device.monitor.device.OsgMtrService;
import com.jaltatia.omada.device.monitor.device.OswMtrService;
import com.jaltatia.omada.device.monitor.topology.cache.TopologyGatewayCache;
import com.jaltatia.omada.device.monitor.topology.cache.TopologyNetworkCache;
import com.jaltatia.omada.device.monitor.topology.cache.TopologySwitchCache;
import com.jaltatia.omada.device.monitor.topology.edge.ApEdge;
import com.jaltatia.omada.device.monitor.topology.edge.BaseEdge;
import com.jaltatia.omada.device.monitor.topology.edge.BaseSwitchEdge;
import com.jaltatia.omada.device.monitor.topology.edge.GatewayEdge;
import com.jaltatia.omada.device.monitor.topology.edge.GatewaySwitchEdge;
import com.jaltatia.omada.device.monitor.topology.edge.SwitchApEdge;
import com.jaltatia.omada.device.monitor.topology.edge.SwitchSwitchEdge;
import com.jaltatia.omada.device.monitor.topology.bo.ApLinkInfoBO;
import com.jaltatia.omada.device.monitor.topology.bo.BaseDeviceLinkInfoBO;
import com.jaltatia.omada.device.monitor.topology.bo.OsgLinkInfoBO;
import com.jaltatia.omada.device.monitor.topology.bo.OswLinkInfoBO;
import com.jaltatia.omada.device.monitor.topology.dto.BaseTopologyDeviceDTO;
import com.jaltatia.omada.device.monitor.topology.dto.BaseTopologyNodeDTO;
import com.jaltatia.omada.device.monitor.topology.dto.OswPortDTO;
import com.jaltatia.omada.device.monitor.topology.dto.TopologyApDTO;
import com.jaltatia.omada.device.monitor.topology.dto.TopologyOmadacDTO;
import com.jaltatia.omada.device.monitor.topology.dto.TopologyOsgDTO;
import com.jaltatia.omada.device.monitor.topology.dto.TopologyOswDTO;
import com.jaltatia.omada.device.monitor.topology.node.AbstractNode;
import com.jaltatia.omada.device.monitor.topology.node.ApNode;
import com.jaltatia.omada.device.monitor.topology.node.GatewayNode;
import com.jaltatia.omada.device.monitor.topology.node.OmadacNode;
import com.jaltatia.omada.device.monitor.topology.node.SwitchNode;
import com.jaltatia.omada.domain.entity.omada.device.DeviceDO;
import com.jaltatia.omada.manager.repository.device.DeviceRepoService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import lombok.extern.slf4j.Slf4j;
import org.springframework.util.CollectionUtils;

@Slf4j
public class TopologyServiceImpl implements TopologyService {

    /**
     * Each monitor service returns live link info for its device type; a null result is treated as
     * the device being offline.
     */
    private ApMtrService apMtrService;
    private OswMtrService oswMtrService;
    private OsgMtrService osgMtrService;
    /**
     * Queried only by fillDeviceInfo when no live link info exists.
     */
    private DeviceRepoService deviceRepoService;

    @Override
    public void onFdbInform(String siteId, String mac, InformFdb fdb) {
        // The boolean from updateFdb alone decides whether the site timestamp is dropped; false
        // leaves the network cache untouched.
        if (TopologySwitchCache.updateFdb(mac, fdb)) {
            log.debug("need re discovery topology for switch {}", mac);
            TopologyNetworkCache.removeTimestamp(siteId);
        } else {
            log.debug("no need to discovery topology for switch {}", mac);
        }
    }

    @Override
    public void onArpInform(String siteId, String mac, InformArp arp) {
        // Same rule as onFdbInform, driven by the gateway cache's ARP comparison.
        if (TopologyGatewayCache.updateArp(mac, arp)) {
            log.debug("need re discovery topology for gateway {}", mac);
            TopologyNetworkCache.removeTimestamp(siteId);
        } else {
            log.debug("no need to discovery topology for gateway {}", mac);
        }
    }

    @Override
    public AbstractNode findNode(String siteId, String mac) {
        Network<AbstractNode, BaseEdge> network = TopologyNetworkCache.getNetwork(siteId);
        // A site with no cached network gives null here, while the list, set and map queries below
        // give immutable empty collections.
        if (network == null) {
            log.debug("no topology found in site {}", siteId);
            return null;
        }
        return TopologyQueries.findNodeByMac(network, mac);
    }

    @Override
    public AbstractNode findUpperNode(String siteId, SwitchNode node) {
        // A switch with no upper port has no uplink to resolve, so the network cache is never
        // read.
        if (node.getUpperPort() == null) {
            log.debug("no upper port found for switch {}", node.getMac());
            return null;
        }
        Network<AbstractNode, BaseEdge> network = TopologyNetworkCache.getNetwork(siteId);
        if (network == null) {
            log.debug("no topology found in site {}", siteId);
            return null;
        }
        return TopologyQueries.getUplinkNode(network, node);
    }

    @Override
    public AbstractNode findApParent(String siteId, String apMac) {
        // Precondition: apMac must be absent from the graph or belong to an ApNode, because any
        // other node type makes this cast throw ClassCastException; null passes the cast.
        ApNode node = (ApNode)findNode(siteId,apMac);
        if (node == null) {
            log.debug("no ap found in site topology {}", siteId);
            return null;
        }
        Network<AbstractNode, BaseEdge> network = TopologyNetworkCache.getNetwork(siteId);
        if (network == null) {
            log.debug("no topology found in site {}", siteId);
            return null;
        }
        // Predecessors are the nodes with an edge into the AP. With several, the first one from
        // the set's iterator is returned; each iterator() call starts afresh, so next() returns
        // the element that hasNext checked.
        Set<AbstractNode> predecessors = network.predecessors(node);
        if(predecessors.size()>1) {
            log.warn("multiple predecessors found for ap {}",apMac);
        }
        if(predecessors.iterator().hasNext()) {
            return  predecessors.iterator().next();
        }
        return null;
    }

    @Override
    public Map<Integer, Set<AbstractNode>> getLevelNodes(String siteId, SwitchNode node) {
        Network<AbstractNode, BaseEdge> network = TopologyNetworkCache.getNetwork(siteId);
        if (network == null) {
            log.debug("no topology found in site {}", siteId);
            // Collections.emptyMap is immutable, so callers must not add to the result.
            return Collections.emptyMap();
        }
        return TopologyQueries.getDownlinkPortMap(network, node);
    }

    @Override
    public List<BaseTopologyNodeDTO> getTopologyNodes(String siteId) {
        Network<AbstractNode, BaseEdge> network = TopologyNetworkCache.getNetwork(siteId);
        if (network == null) {
            log.debug("no topology found in site {}", siteId);
            return Collections.emptyList();
        }
        return buildNodeList(siteId, network);
    }

    @Override
    public Set<String> getOmadaMacs(String siteId) {
        Network<AbstractNode, BaseEdge> network = TopologyNetworkCache.getNetwork(siteId);
        if (network == null) {
            log.debug("no topology found in site {}", siteId);
            return Collections.emptySet();
        }
        Set<AbstractNode> nodes = network.nodes();
        if (CollectionUtils.isEmpty(nodes)) {
            log.debug("no omada device found in topology");
            return Collections.emptySet();
        }

        Set<String> macs = new HashSet<>(nodes.size());
        // A controller node can hold several MACs, so its whole list is added, while every other
        // node adds its single MAC. The HashSet keeps each MAC once, even if it appears on two
        // nodes.
        for (AbstractNode node : nodes) {
            if (node instanceof OmadacNode) {
                macs.addAll(((OmadacNode) node).getMacList());
            } else {
                macs.add(node.getMac());
            }
        }
        return macs;
    }

    @Override
    public void clearTopology(String siteId) {
        // Only the timestamp is removed, the same call the inform handlers make on change; the
        // switch and gateway caches are not touched here.
        TopologyNetworkCache.removeTimestamp(siteId);
    }

    /**
     * Returns one DTO tree per root, where a root is a node with no incoming edge. For example, a
     * graph with gateway G, then switch S, then AP A gives a single root G, and S and A appear
     * only inside G's tree. A node that has predecessors is never a root, so nodes reachable only
     * through a cycle do not appear.
     */
    List<BaseTopologyNodeDTO> buildNodeList(String siteId, Network<AbstractNode, BaseEdge> network) {
        Set<AbstractNode> nodes = network.nodes();
        if (CollectionUtils.isEmpty(nodes)) {
            log.debug("no omada device found in topology");
            return Collections.emptyList();
        }
        List<BaseTopologyNodeDTO> roots = new ArrayList<>();
        Set<String> visited = new HashSet<>(nodes.size());
        for (AbstractNode node : nodes) {
            // visited is keyed by MAC, so it skips any node already built under an earlier root,
            // and it also skips any other node with the same MAC.
            if (visited.contains(node.getMac())) {
                continue;
            }
            if (!CollectionUtils.isEmpty(network.predecessors(node))) {
                log.debug("{} not a root node", node.getMac());
                continue;
            }
            log.debug("root node {}", node.getMac());
            // A root gets null parent and parentInfo, so the type builders skip all uplink
            // details.
            roots.add(buildNodeDto(siteId, network, null, null, node, visited));
        }
        return roots;
    }

    /**
     * Picks the monitor service by node type, builds the DTO, then recurses into successors with
     * this node and its link info as their parent. Controller nodes are leaves, because their
     * successors are not walked. An unknown node type returns null to the caller.
     */
    private BaseTopologyNodeDTO buildNodeDto(String siteId, Network<AbstractNode, BaseEdge> network,
                                             @Nullable AbstractNode parent, @Nullable BaseDeviceLinkInfoBO parentInfo,
                                             AbstractNode node,
                                             Set<String> visited) {
        String mac = node.getMac();
        // visited is checked only in buildNodeList, not during recursion, so a node with two
        // parents is built under each of them.
        visited.add(mac);
        if (node instanceof ApNode) {
            log.debug("visit ap {}", mac);
            // The cast assumes the AP monitor service returns ApLinkInfoBO for an AP MAC; null
            // means offline, and device info then falls back to repository data.
            ApLinkInfoBO apLinkInfo = (ApLinkInfoBO) apMtrService.getDeviceLinkInfo(siteId, mac);
            if (apLinkInfo == null) {
                log.debug("ap {} not online", mac);
            }
            TopologyApDTO dto = buildApDto(network, parent, parentInfo, (ApNode) node, apLinkInfo);
            addSuccessors(siteId, network, node, apLinkInfo, dto, visited);
            return dto;
        } else if (node instanceof SwitchNode) {
            log.debug("visit switch {}", mac);
            OswLinkInfoBO oswLinkInfo = (OswLinkInfoBO) oswMtrService.getDeviceLinkInfo(siteId, mac);
            if (oswLinkInfo == null) {
                log.debug("switch {} not online", node.getMac());
            }
            TopologyOswDTO dto = buildSwitchDto(network, parent,
                    parentInfo, (SwitchNode) node,
                    oswLinkInfo);
            addSuccessors(siteId, network, node, oswLinkInfo, dto, visited);
            return dto;
        } else if (node instanceof GatewayNode) {
            log.debug("visit gateway {}", mac);
            OsgLinkInfoBO osgLinkInfo = (OsgLinkInfoBO) osgMtrService.getDeviceLinkInfo(siteId, mac);
            if (osgLinkInfo == null) {
                log.debug("gateway {} not online", mac);
            }
            // Gateway DTOs get no uplink details whatever their parent, though their successors
            // still receive osgLinkInfo as parentInfo.
            TopologyOsgDTO dto = buildGatewayDto((GatewayNode) node, osgLinkInfo);
            addSuccessors(siteId, network, node, osgLinkInfo, dto, visited);
            return dto;
        } else if (node instanceof OmadacNode) {
            log.debug("visit omada controller node {}", mac);
            return buildOmadacDto(network, parent, parentInfo, (OmadacNode) node);
        } else {
            log.warn("Invalid node {}", node);
            return null;
        }
    }

    /**
     * With live info, the name, client count, model and model version come from it. An offline
     * device is named by its MAC, leaves client count unset and takes model data from the
     * repository. If the repository has no record either, model and model version are empty
     * strings.
     */
    private void fillDeviceInfo(BaseTopologyDeviceDTO dto, AbstractNode node, @Nullable BaseDeviceLinkInfoBO linkInfo) {
        if (linkInfo != null) {
            dto.setName(linkInfo.getName());
            dto.setClientCount(linkInfo.getClientCnt());
            dto.setModel(linkInfo.getModel());
            dto.setModelVersion(linkInfo.getModelVersion());
        } else {
            dto.setName(node.getMac());
            DeviceDO deviceDO = deviceRepoService.getDeviceByMac(node.getMac());
            if (deviceDO != null) {
                dto.setModel(deviceDO.getModel());
                dto.setModelVersion(deviceDO.getModelVersion());
            } else {
                dto.setModel("");
                dto.setModelVersion("");
            }
        }
    }

    private TopologyOsgDTO buildGatewayDto(GatewayNode node, @Nullable OsgLinkInfoBO linkInfo) {
        TopologyOsgDTO dto = new TopologyOsgDTO(node);
        fillDeviceInfo(dto, node, linkInfo);
        // WAN ports are set only while the gateway is online; offline gateways keep only the
        // fallback device info.
        if (linkInfo == null) {
            log.warn("gateway {} not online", node.getMac());
            return dto;
        }
        dto.setWanPorts(linkInfo.getWanPorts());
        return dto;
    }

    private TopologyOswDTO buildSwitchDto(Network<AbstractNode, BaseEdge> network,
                                          @Nullable AbstractNode parent, @Nullable BaseDeviceLinkInfoBO parentInfo, SwitchNode node,
                                          @Nullable OswLinkInfoBO oswLinkInfo) {
        TopologyOswDTO dto = new TopologyOswDTO(node);
        fillDeviceInfo(dto, node, oswLinkInfo);
        // A root has no incoming link, so only device info is filled.
        if (parent == null) {
            return dto;
        }

        BaseEdge edge = network.edgeConnectingOrNull(parent, node);
        if (edge == null) {
            log.error("Failed to find edge from {} to switch {}", parent.getMac(), node.getMac());
            return dto;
        }

        // find port status
        TopologyOswDTO.OswUpPort port = new TopologyOswDTO.OswUpPort();
        // portId is the child switch's own port on the edge's downlink side, looked up below in
        // this switch's port table. For switch-to-switch edges, the uplink side's port is looked
        // up in the parent's table. For example, parent port 24 linked to child port 1 gives an
        // uplink port built from the parent's port 24, and duplex, speed and port from the child's
        // port 1.
        int portId;
        // A gateway parent has no switch port table, so upLinkPort stays unset.
        if (edge instanceof GatewaySwitchEdge) {
            portId = ((GatewaySwitchEdge) edge).getDownLink().getPortId();
        } else if (edge instanceof SwitchSwitchEdge) {
            portId = ((SwitchSwitchEdge) edge).getDownLink().getPortId();

            OswPortDTO uplinkPort = findUplinkPort(((SwitchSwitchEdge) edge).getUpLink().getPortId(), parentInfo);
            if (uplinkPort == null) {
                log.warn("Failed to find uplink port for switch {}", node.getMac());
            }
            port.setUpLinkPort(uplinkPort);
        } else {
            // Any other edge type returns without setting upperPort.
            log.error("Invalid edge {} from {} to {}", edge, parent.getMac(), node.getMac());
            return dto;
        }

        // An offline switch still gets upperPort, but it holds at most the parent-side uplink
        // port, without duplex, speed or its own port.
        if (oswLinkInfo != null) {
            OswLinkInfoBO.PortLinkInfo portLinkInfo = oswLinkInfo.findPortStatus(portId);
            if (portLinkInfo != null) {
                port.setDuplex(portLinkInfo.getDuplex());
                port.setLinkSpeed(portLinkInfo.getLinkSpeed());
                port.setPort(new OswPortDTO(portLinkInfo.getPort(), portLinkInfo.getLagId(), portLinkInfo.getLagPorts()));
            } else {
                log.warn("Failed to find port {} in switch {}", portId, node.getMac());
            }
        }
        dto.setUpperPort(port);
        return dto;
    }

    private TopologyApDTO buildApDto(Network<AbstractNode, BaseEdge> network,
                                     @Nullable AbstractNode parent,
                                     @Nullable BaseDeviceLinkInfoBO parentInfo,
                                     ApNode node,
                                     @Nullable ApLinkInfoBO apLinkInfo) {
        TopologyApDTO dto = new TopologyApDTO(node);
        fillDeviceInfo(dto, node, apLinkInfo);
        if (apLinkInfo != null) {
            dto.setRdMode5g(apLinkInfo.getRdMode5g());
            dto.setRdMode2g(apLinkInfo.getRdMode2g());
            dto.setChannel2g(apLinkInfo.getChannel2g());
            dto.setChannel5g(apLinkInfo.getChannel5g());
        }
        if (parent == null) {
            return dto;
        }
        BaseEdge edge = network.edgeConnectingOrNull(parent, node);
        if (edge == null) {
            log.error("Failed to find edge from {} to ap {}", parent.getMac(), node.getMac());
            return dto;
        }

        // Wired uplinks come from a switch or gateway. Speed and duplex are copied only when the
        // AP reports wireless as exactly FALSE and has wire info. A null wireless flag falls into
        // the warning branch.
        if (edge instanceof SwitchApEdge || edge instanceof GatewayEdge) {
            TopologyApDTO.WireUpLink wireUpLink = new TopologyApDTO.WireUpLink();
            if (apLinkInfo != null) {
                if (Boolean.FALSE.equals(apLinkInfo.getWireless()) && apLinkInfo.getWireInfo() != null) {
                    wireUpLink.setLinkSpeed(apLinkInfo.getWireInfo().getLinkSpeed());
                    wireUpLink.setDuplex(apLinkInfo.getWireInfo().getDuplex());
                } else {
                    log.warn("wire info of ap {} is null, but inEdge is SwitchApEdge", node.getMac());
                }
            }
            // Only a switch parent has a port table to resolve against; under a gateway,
            // upLinkPort stays unset.
            if (edge instanceof SwitchApEdge) {
                OswPortDTO uplinkPort = findUplinkPort(((SwitchApEdge) edge).getUpLink().getPortId(), parentInfo);
                if (uplinkPort == null) {
                    log.warn("Failed to find uplink port for ap {}", node.getMac());
                }
                wireUpLink.setUpLinkPort(uplinkPort);
            }
            dto.setWireUpLink(wireUpLink);
        } else if (edge instanceof ApEdge) {
            if (apLinkInfo != null) {
                if (Boolean.TRUE.equals(apLinkInfo.getWireless()) && apLinkInfo.getWirelessInfo() != null) {
                    dto.setWirelessUpLink(apLinkInfo.getWirelessInfo());
                } else {
                    log.warn("wireless info of ap {} is null, but inEdge is MeshApEdge", node.getMac());
                }
            }
        }
        return dto;
    }

    private TopologyOmadacDTO buildOmadacDto(Network<AbstractNode, BaseEdge> network,
                                             @Nullable AbstractNode parent, @Nullable BaseDeviceLinkInfoBO parentInfo,
                                             OmadacNode node) {
        TopologyOmadacDTO dto = new TopologyOmadacDTO(node);
        // Controller uplink details need the parent's live info. At a root or under an offline
        // parent, only the node data is returned.
        if (parent == null || parentInfo == null) {
            return dto;
        }
        BaseEdge edge = network.edgeConnectingOrNull(parent, node);
        if (edge == null) {
            log.error("Failed to find edge from {} to omadac {}", parent.getMac(), node.getMac());
            return dto;
        }
        // Inside this branch, parentInfo is cast to OswLinkInfoBO, because a BaseSwitchEdge is
        // taken to start at a switch. The port comes from the edge's uplink side, and duplex and
        // speed are copied along with it.
        if (edge instanceof BaseSwitchEdge) {
            TopologyOmadacDTO.SwitchUpLink switchUpLink = new TopologyOmadacDTO.SwitchUpLink();
            int portId = ((BaseSwitchEdge) edge).getUpLink().getPortId();
            OswLinkInfoBO.PortLinkInfo portStatus = ((OswLinkInfoBO) parentInfo).findPortStatus(portId);
            if (portStatus != null) {
                switchUpLink.setDuplex(portStatus.getDuplex());
                switchUpLink.setLinkSpeed(portStatus.getLinkSpeed());
                switchUpLink.setUpLinkPort(new OswPortDTO(portStatus.getPort(), portStatus.getLagId(), portStatus.getLagPorts()));
            } else {
                log.warn("Failed to find port {} in switch {}", portId, parentInfo.getMac());
            }
            dto.setSwitchUpLink(switchUpLink);
        }
        return dto;
    }

    private void addSuccessors(String siteId, Network<AbstractNode, BaseEdge> network, AbstractNode node,
                               @Nullable BaseDeviceLinkInfoBO linkInfo,
                               BaseTopologyDeviceDTO dto, Set<String> visited) {
        // This node's linkInfo becomes parentInfo for every child, which is how children resolve
        // their uplink port; each child subtree is finished before the next starts.
        Set<AbstractNode> successors = network.successors(node);
        if (CollectionUtils.isEmpty(successors)) {
            return;
        }
        for (AbstractNode successor : successors) {
            dto.addSuccessor(buildNodeDto(siteId, network, node, linkInfo, successor, visited));
        }
    }

    /**
     * Resolves the parent-side port from the parent's port table, which requires parent info from
     * a switch. A null parentInfo or an unknown port returns null, and callers store that null as
     * the uplink port after logging.
     */
    private OswPortDTO findUplinkPort(Integer portId, @Nullable BaseDeviceLinkInfoBO predecessorInfo) {
        if (predecessorInfo == null) {
            log.warn("predecessorInfo is null, failed to find up port");
            return null;
        }
        OswLinkInfoBO.PortLinkInfo portStatus = ((OswLinkInfoBO) predecessorInfo).findPortStatus(portId);
        if (portStatus == null) {
            log.warn("Failed to find port {} in switch {}", portId, predecessorInfo.getMac());
            return null;
        }
        return new OswPortDTO(portStatus.getPort(), portStatus.getLagId(), portStatus.getLagPorts());
    }

    /**
     * Setter injection: each service must be set before DTOs are built, or its first use throws
     * NullPointerException.
     */
    public void setApMtrService(ApMtrService apMtrService) {
        this.apMtrService = apMtrService;
    }

    public void setOswMtrService(OswMtrService oswMtrService) {
        this.oswMtrService = oswMtrService;
    }

    public void setOsgMtrService(OsgMtrService osgMtrService) {
        this.osgMtrService = osgMtrService;
    }

    public void setDeviceRepoService(DeviceRepoService deviceRepoService) {
        this.deviceRepoService = deviceRepoService;
    }
}
