/*
 * Builds a TopologyDevices for one site from a map of device MAC to type. build sorts each entry
 * by type into a gateway node, switch nodes or AP nodes, and fills each from its source: gateway
 * ARP entries, switch FDB ports and VLAN-interface support, and AP mesh info from ApMtrService.
 * create then adds an OmadacNode made from the local host addresses. The class holds no state and
 * has only static methods.
 */
package com.jaltatia.omada.device.monitor.topology;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.util.net.LocalAddressFinder;
import com.jaltatia.omada.device.message.manage.inform.osw.InformFdb;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeSwitch;
import com.jaltatia.omada.device.monitor.device.ApMtrService;
import com.jaltatia.omada.device.monitor.topology.cache.TopologyGatewayCache;
import com.jaltatia.omada.device.monitor.topology.cache.OsgArpInfo;
import com.jaltatia.omada.device.monitor.topology.cache.OswFdbInfo;
import com.jaltatia.omada.device.monitor.topology.cache.TopologySwitchCache;
import com.jaltatia.omada.device.monitor.topology.dto.ApMeshInfoDTO;
import com.jaltatia.omada.device.monitor.topology.node.ApNode;
import com.jaltatia.omada.device.monitor.topology.node.GatewayNode;
import com.jaltatia.omada.device.monitor.topology.node.OmadacNode;
import com.jaltatia.omada.device.monitor.topology.node.SwitchNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * Description: provide build method to create topologyDevices.
 */
public class TopologyDevicesFactory {
    private static final Logger LOG = LoggerFactory.getLogger(TopologyDevicesFactory.class);

    /**
     * Constructor
     */
    private TopologyDevicesFactory() {
    }

    /**
     * Method to create topology devices
     *
     * @param siteKey     site
     * @param deviceTypes device types
     * @param apMtrService to get ap mesh info
     * @return topologyDevices
     */
    public static TopologyDevices build(String siteKey, Map<String, DeviceTypeEnum> deviceTypes, ApMtrService apMtrService) {
        // These stay null until the first device of their type arrives, so TopologyDevices can
        // tell no device of that type from a populated map. The AP map can still end up non-null
        // but empty when every AP lacks mesh info.
        Map<String, SwitchNode> switchNodes = null;
        GatewayNode gatewayNode = null;
        Map<String, ApNode> apNodes = null;

        for (Map.Entry<String, DeviceTypeEnum> deviceType : deviceTypes.entrySet()) {
            String deviceMac = deviceType.getKey();

            DeviceTypeEnum type = deviceType.getValue();
            // Entries with a null type are logged and skipped, and the rest of the site is still
            // built.
            if (type == null) {
                LOG.error("Invalid RealTimeDevice {}, type is null", deviceMac);
                continue;
            }
            switch (type) {
                case GATEWAY:
                    // Only one gateway is kept: if the map holds several GATEWAY entries, the one
                    // iterated last replaces the others.
                    gatewayNode = createGatewayNode(deviceMac);
                    break;
                case AP:
                    if (apNodes == null) {
                        apNodes = new HashMap<>(16);
                    }
                    addApNode(deviceMac, siteKey, apNodes, apMtrService);
                    break;
                case SWITCH:
                    if (switchNodes == null) {
                        switchNodes = new HashMap<>(16);
                    }
                    addSwitchNode(deviceMac, switchNodes);
                    break;
                // Any other type is logged and left out of the topology.
                default:
                    LOG.error("un support device {} with type {}", deviceMac, type);
                    break;
            }
        }

        return create(gatewayNode, switchNodes, apNodes);
    }

    /**
     * Method to create topology devices
     *
     * @param gateway     gateway
     * @param switchNodes switchNodes
     * @param apNodes     apNodes
     * @return topologyDevices
     */
    public static TopologyDevices create(
            GatewayNode gateway,
            Map<String, SwitchNode> switchNodes,
            Map<String, ApNode> apNodes) {

        // The local node is built on every call, so host addresses are read again for each site
        // that build handles.
        return new TopologyDevices(gateway, switchNodes, apNodes, createOmadacNode());
    }

    /**
     * Create ApNode and add into apNodes
     *
     * @param apMac      apMac
     * @param siteKey    site key
     * @param apNodes    apNodes
     * @param apMtrService apMtrService
     */
    private static void addApNode(String apMac, String siteKey, Map<String, ApNode> apNodes, ApMtrService apMtrService) {
        // An AP without mesh info is skipped entirely and so does not appear in the map.
        ApMeshInfoDTO apMeshInfoDTO = apMtrService.getApMeshInfo(apMac, siteKey);
        if (apMeshInfoDTO == null) {
            LOG.warn("no meshInfo found for ap {}, ignore it", apMac);
            return;
        }
        apNodes.put(apMac, new ApNode(apMac, apMeshInfoDTO));
    }

    /**
     * Create SwitchNode and add into switchNodes
     *
     * @param switchMac   switchMac
     * @param switchNodes switchNodes
     */
    private static void addSwitchNode(String switchMac, Map<String, SwitchNode> switchNodes) {
        SwitchNode switchNode = new SwitchNode(switchMac);
        // The cached device for a switch MAC is cast to RealTimeSwitch. A missing cache entry, or
        // a VLAN-interface flag that is null or false, leaves supportVf unset.
        RealTimeSwitch realTimeSwitch = (RealTimeSwitch) RealTimeDeviceCache.getDevice(switchMac);
        if ((realTimeSwitch  != null) && Boolean.TRUE.equals(realTimeSwitch.getSupportVlanIf())) {
            switchNode.setSupportVf(true);
        }
        // The node is added before FDB parsing, so a switch with no FDB data still appears in the
        // map, only without ports.
        switchNodes.put(switchMac, switchNode);
        
        OswFdbInfo oswFdbInfo = TopologySwitchCache.getFdbInfo(switchMac);
        if (oswFdbInfo == null || CollectionUtils.isEmpty(oswFdbInfo.getFdbs())) {
            LOG.debug("No informFdb found for {}", switchMac);
            return;
        }
        List<SwitchNode.Port> ports = new ArrayList<>(oswFdbInfo.getFdbs().size());
        for (InformFdb.FdbEntry fdbEntry : oswFdbInfo.getFdbs()) {
            // Ports with no learned MACs are left out, so the port list can be shorter than the
            // FDB list it was sized from. The set drops any MAC repeated on one port.
            if (CollectionUtils.isEmpty(fdbEntry.getMacs())) {
                LOG.debug("no fdb found for port {} of {}", fdbEntry.getPort(), switchMac);
                continue;
            }

            Set<String> macs = new HashSet(16);
            for (InformFdb.FdbMacEntry mac : fdbEntry.getMacs()) {
                macs.add(mac.getMac());
            }

            ports.add(new SwitchNode.Port(fdbEntry.getPort(), macs));
        }
        switchNode.setPorts(ports);
    }

    /**
     * Create GatewayNode
     *
     * @param gatewayMac gatewayMac
     * @return gatewayNode
     */
    private static GatewayNode createGatewayNode(String gatewayMac) {
        GatewayNode gatewayNode = new GatewayNode(gatewayMac);
        OsgArpInfo arpInfo = TopologyGatewayCache.getArpInfo(gatewayMac);
        // Without ARP data the gateway node is returned with its ARP list unset.
        if (arpInfo == null || CollectionUtils.isEmpty(arpInfo.getArps())) {
            LOG.debug("No informArp found for {}", gatewayMac);
            return gatewayNode;
        }

        gatewayNode.setArps(arpInfo.getArps());
        return gatewayNode;
    }

    /**
     * Create OmadacNode
     *
     * @return OmadacNode, or null if no omadac mac is found
     */
    private static OmadacNode createOmadacNode() {
        // The first host address becomes the node's own MAC and the full list is kept on the node.
        // With no addresses no node is created, and null is passed to TopologyDevices.
        List<String> omadacMacs = LocalAddressFinder.getHostAddresses();
        LOG.trace("omadacMacs: {}", omadacMacs);

        if (!CollectionUtils.isEmpty(omadacMacs)) {
            return new OmadacNode(omadacMacs.get(0), omadacMacs);
        }
        return null;
    }
}
