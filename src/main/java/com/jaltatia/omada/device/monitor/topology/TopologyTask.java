/*
 * Periodically rebuilds each site's device topology and pushes derived client and port settings to
 * gateways and switches. A single-thread scheduler runs processCycle, which walks every stored
 * site, skips sites whose cached discovery timestamp is still fresh, and calls discoverSite for
 * the rest; sites no longer stored are evicted from TopologyNetworkCache. discoverSite builds
 * TopologyDevices and a graph and caches the graph. It then derives gateway clients from ARP and
 * per-port switch clients from FDB, subtracting MACs known to sit below downstream switches or
 * APs. Each result is compared with the previous cached one, and a setting is sent only when it
 * differs.
 */
package com.jaltatia.omada.device.monitor.topology;

import com.google.common.collect.Lists;
import com.google.common.graph.MutableNetwork;
import com.google.common.graph.Network;
import com.jaltatia.omada.common.schedule.task.ScheduledTask;
import com.jaltatia.omada.common.concurrent.ThreadPools;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.TimeUtils;
import com.jaltatia.omada.device.message.manage.config.osg.client.OsgClientConfig;
import com.jaltatia.omada.device.message.manage.config.osw.TopologyConfig;
import com.jaltatia.omada.device.message.manage.config.osw.client.OswClientEntry;
import com.jaltatia.omada.device.message.manage.config.osw.client.OswPortClient;
import com.jaltatia.omada.device.monitor.client.ClientMtrService;
import com.jaltatia.omada.device.monitor.device.ApMtrService;
import com.jaltatia.omada.device.monitor.manage.message.OsgSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.OswSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.encoder.osg.OsgClientEncoder;
import com.jaltatia.omada.device.monitor.manage.message.encoder.osw.TopologyEncoder;
import com.jaltatia.omada.device.monitor.manage.message.setting.osg.OsgSettingType;
import com.jaltatia.omada.device.monitor.manage.message.setting.osw.OswSettingType;
import com.jaltatia.omada.device.monitor.topology.cache.TopologyGatewayCache;
import com.jaltatia.omada.device.monitor.topology.cache.TopologyNetworkCache;
import com.jaltatia.omada.device.monitor.topology.cache.OsgTopologyResult;
import com.jaltatia.omada.device.monitor.topology.cache.OswTopologyResult;
import com.jaltatia.omada.device.monitor.topology.cache.TopologySwitchCache;
import com.jaltatia.omada.device.monitor.topology.edge.BaseEdge;
import com.jaltatia.omada.device.monitor.topology.node.AbstractNode;
import com.jaltatia.omada.device.monitor.topology.node.ApNode;
import com.jaltatia.omada.device.monitor.topology.node.GatewayNode;
import com.jaltatia.omada.device.monitor.topology.node.OmadacNode;
import com.jaltatia.omada.device.monitor.topology.node.SwitchNode;
import com.jaltatia.omada.domain.entity.omada.site.SiteDO;
import com.jaltatia.omada.manager.repository.site.SiteRepoService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * Description: Provide implement of topology
 */
@KeepClassNameAndSetter
public class TopologyTask extends ScheduledTask {
    private static final Logger LOG = LoggerFactory.getLogger(TopologyTask.class);

    /**
     * Collaborators are injected by the setters at the end of the class. Each is dereferenced
     * without a null check during a cycle, so all must be set before schedule runs.
     */
    private SiteRepoService siteRepoService;
    private OsgSetMsgService osgSetMsgService;
    private OswSetMsgService oswSetMsgService;
    private ApMtrService apMtrService;
    private ClientMtrService clientMtrService;

    /**
     * The first run starts 30 s after schedule(). Each later run starts 30 s after the previous
     * one finishes, because scheduleWithFixedDelay measures the delay from completion.
     */
    private static final int DELAY_SECONDS = 30;
    private static final int PERIOD_SECONDS = 30;

    /**
     * Method to schedule topology task
     */
    public void schedule() {
        ScheduledExecutorService scheduledExecutorService = ThreadPools.newSingleThreadScheduler("topology-task");
        scheduledExecutorService.scheduleWithFixedDelay(this, DELAY_SECONDS, PERIOD_SECONDS, TimeUnit.SECONDS);
    }

    /**
     * Method to discovery topology of all sites
     *
     * @return always true
     */
    @Override
    protected boolean processCycle() {
        // With no sites at all, the whole network cache is cleared and nothing else happens this
        // cycle.
        List<SiteDO> allSites = siteRepoService.listAllSites();
        if (CollectionUtils.isEmpty(allSites)) {
            LOG.debug("no site exist");
            TopologyNetworkCache.clear();
            return true;
        }

        // This is a copy of the cached site keys. Every site still stored is struck off below, so
        // what remains are deleted sites, whose cached topology is dropped after the loop.
        Set<String> oldSiteKeys = new HashSet<>(TopologyNetworkCache.networks.keySet());
        for (SiteDO siteDO : allSites) {
            oldSiteKeys.remove(siteDO.getKey());

            Long lastDiscoveryTime = TopologyNetworkCache.getTimestamp(siteDO.getKey());
            // A site is rediscovered only if it has no timestamp yet or TimeUtils reports the
            // timestamp expired against a window of 5 * 60 * 1000 = 300000 ms, that is five
            // minutes.
            if (lastDiscoveryTime != null && !TimeUtils.isExpiredMsLong(lastDiscoveryTime, 5 * 60 * 1000)) {
                LOG.debug("no need to discover site {} topology: {}", siteDO.getName(), lastDiscoveryTime);
                continue;
            }

            LOG.debug("discover site {} topology: {}", siteDO.getName(), lastDiscoveryTime);
            // Only a successful discovery advances the timestamp. After a failure the old or
            // absent timestamp stays, so the site qualifies again on the next cycle.
            if (discoverSite(siteDO.getKey())) {
                // putIfAbsent and the three-argument replace write only if the entry still holds
                // the value read at the start of this iteration, so a timestamp stored meanwhile
                // by another writer is kept.
                if (lastDiscoveryTime == null) {
                    TopologyNetworkCache.timestamps.putIfAbsent(siteDO.getKey(), System.currentTimeMillis());
                } else {
                    TopologyNetworkCache.timestamps.replace(siteDO.getKey(), lastDiscoveryTime, System.currentTimeMillis());
                }
            }
        }

        for (String oldSiteKey : oldSiteKeys) {
            TopologyNetworkCache.remove(oldSiteKey);
        }

        return true;
    }

    /**
     * Method to discovery topology of a site
     *
     * @param siteKey siteKey
     * @return true if discovered, false if no connected device is found or the topology can't be built
     */
    private boolean discoverSite(String siteKey) {
        // Maps each connected device's MAC to its type. An empty result means the site has no
        // connected devices, so its cached topology is removed.
        Map<String, DeviceTypeEnum> deviceTypes = apMtrService.getDeviceTypeMap(siteKey);

        if (CollectionUtils.isEmpty(deviceTypes)) {
            LOG.trace("No connected device found in site {}", siteKey);
            TopologyNetworkCache.remove(siteKey);
            return false;
        }

        TopologyDevices topologyDevices = TopologyDevicesFactory.build(siteKey, deviceTypes, apMtrService);

        MutableNetwork<AbstractNode, BaseEdge> network = TopologyDiscovery.buildTopology(topologyDevices);
        // A null network means the graph could not be built. The site's previous graph is dropped,
        // and because false is returned, the caller does not advance the timestamp.
        if (network == null) {
            TopologyNetworkCache.networks.remove(siteKey);
            LOG.error("Failed to discovery topology for site {}", siteKey);
            return false;
        }

        // The graph is cached before the gateway and switch updates run, so it stays cached even
        // if one of those updates throws.
        TopologyNetworkCache.networks.put(siteKey, network);

        // Each device kind is updated only when present; null here means the factory saw no device
        // of that type.
        if (topologyDevices.getGateway() != null) {
            updateGatewayClients(siteKey, topologyDevices.getGateway(), network, deviceTypes);
        }

        if (topologyDevices.getSwitchMap() != null) {
            updateSwitchTopologies(siteKey, topologyDevices.getSwitchMap(), network);
        }

        return true;
    }

    /**
     * Send CLIENT setting to the OSG only when its clients changed
     *
     * @param siteKey     siteKey
     * @param gateway     gateway
     * @param network     topology
     * @param deviceTypes connected devices of the site
     */
    private void updateGatewayClients(String siteKey, GatewayNode gateway,
                                      Network<AbstractNode, BaseEdge> network,
                                      Map<String, DeviceTypeEnum> deviceTypes) {

        // The empty-set default still goes through the comparison below, so a change from some
        // clients to none is also sent.
        Set<String> clientMacs = Collections.emptySet();
        if (network != null) {
            clientMacs = collectGatewayClients(siteKey, gateway, network, deviceTypes);
        }

        // The gateway setting is sent on the first discovery of this gateway, or when the client
        // set differs from the cached one. Set equality ignores order, so {A,B} against a cached
        // {B,A} sends nothing.
        OsgTopologyResult lastTopologyResult = TopologyGatewayCache.getTopologyResult(gateway.getMac());
        if (lastTopologyResult == null) {
            LOG.debug("This is first time to discovery gateway {}", gateway.getMac());
        } else if (clientMacs.equals(lastTopologyResult.getTopologyClients())) {
            return;
        }

        // The cache is written before the send, so the next cycle compares against this set
        // whatever the send's outcome.
        TopologyGatewayCache.putTopologyResult(gateway.getMac(), new OsgTopologyResult(clientMacs));

        OsgClientConfig config = OsgClientEncoder.encodeClients(clientMacs);
        osgSetMsgService.sendOsgSettingDefault(OsgSettingType.GCB_CLIENT, config, gateway.getMac(), null);
    }

    /**
     * Update switch topologies of a site
     *
     * @param siteKey    siteKey
     * @param switchMap  switchMap
     * @param network    topology
     */
    private void updateSwitchTopologies(String siteKey, Map<String, SwitchNode> switchMap, Network<AbstractNode, BaseEdge> network) {
        for (SwitchNode switchNode : switchMap.values()) {
            // -1 stands for no uplink port. saveSwitchTopologyIfChanged maps a null cached uplink
            // to -1 as well, so both sides compare alike.
            int uplinkPort = switchNode.getUpperPort() != null ? switchNode.getUpperPort().getPortId() : -1;
            // Cascade ports come from the overload of collectDownstreamPortIds that returns a set.
            // The client lookup uses the overload that fills downstreamPorts, and only ports in
            // that filled set contribute client MACs.
            Set<Integer> cascadePorts = TopologyQueries.collectDownstreamPortIds(switchNode, network);

            Set<Integer> downstreamPorts = new HashSet<>();
            TopologyQueries.collectDownstreamPortIds(switchNode, network, downstreamPorts);
            Map<String, Integer> fdbMacs = collectSwitchClients(siteKey, switchNode, network, downstreamPorts);
            Set<OswPortClient> oswPortClients = buildOswPortClients(fdbMacs);

            // Gateway traffic is requested for the switch's client MACs on every cycle that finds
            // any, whether or not the switch topology changed.
            if (!CollectionUtils.isEmpty(oswPortClients)) {
                clientMtrService.requireGatewayTraffic(fdbMacs.keySet(), siteKey);
            }

            // The TOPOLOGY config is sent asynchronously only when the uplink, cascade ports or
            // port clients differ from the cached result.
            if (!saveSwitchTopologyIfChanged(switchNode.getMac(), uplinkPort, cascadePorts, oswPortClients)) {
                LOG.debug("topology of switch {} not changed", switchNode.getMac());
                continue;
            }

            LOG.info("topology of switch {} changed", switchNode.getMac());

            TopologyConfig topologyConfig = TopologyEncoder.toTopologyConfig(uplinkPort, cascadePorts, Lists.newArrayList(oswPortClients));
            oswSetMsgService.sendConfigAsync(OswSettingType.TOPOLOGY, topologyConfig, switchNode.getMac(), null);
        }
    }

    /**
     * Returns true and stores the new result when nothing is cached for the switch or any of the
     * three values differs. Otherwise it returns false and leaves the cache as it is.
     */
    private boolean saveSwitchTopologyIfChanged(String macOfSwitch, int uplinkPort, Set<Integer> cascadePorts, Set<OswPortClient> oswPortClients) {
        OswTopologyResult lastTopologyResult = TopologySwitchCache.getTopologyResult(macOfSwitch);

        if (lastTopologyResult == null) {
            LOG.debug("This is first time to discovery switch {}", macOfSwitch);
            TopologySwitchCache.putTopologyResult(macOfSwitch, new OswTopologyResult(uplinkPort, cascadePorts, oswPortClients));
            return true;
        }

        // Example: a cached uplink of null, a new uplinkPort of -1 and equal sets count as
        // unchanged, so false is returned.
        if ((lastTopologyResult.getUplinkPort() == null ? -1 : lastTopologyResult.getUplinkPort()) == uplinkPort
                && cascadePorts.equals(lastTopologyResult.getCascadePorts())
                && oswPortClients.equals(lastTopologyResult.getOswPortClients())) {
            return false;
        }

        TopologySwitchCache.putTopologyResult(macOfSwitch, new OswTopologyResult(uplinkPort, cascadePorts, oswPortClients));
        return true;
    }

    /**
     * Method to collect gateway client macs from arp
     *
     * @param gateway gateway
     * @return client macs
     */
    private Set<String> collectGatewayClients(String siteKey, GatewayNode gateway,
                                              Network<AbstractNode, BaseEdge> network, Map<String, DeviceTypeEnum> deviceTypes) {
        // Starts from the gateway's ARP MACs. A null or empty ARP list yields an empty set without
        // consulting the graph.
        if (CollectionUtils.isEmpty(gateway.getArps())) {
            return Collections.emptySet();
        }
        Set<String> clients = new HashSet<>(gateway.getArps());

        // Direct switch and AP successors are removed as devices, then everything known below each
        // successor is subtracted. Example: with ARP {S, P, Q}, where S is a successor switch
        // whose non-upper port FDB holds P, only {Q} remains before the device filter.
        Set<AbstractNode> successorsOfGateway = network.successors(gateway);
        if (CollectionUtils.isEmpty(successorsOfGateway)) {
            LOG.debug("no successors after gateway {}", gateway.getMac());
        } else {
            for (AbstractNode nodeAfterGateway : successorsOfGateway) {
                if (nodeAfterGateway instanceof SwitchNode || nodeAfterGateway instanceof ApNode) {
                    clients.remove(nodeAfterGateway.getMac());
                }
                excludeKnownClients(siteKey, nodeAfterGateway, network, clients);
            }
        }

        // The last pass drops any MAC that is itself a key in deviceTypes, which also catches
        // devices the graph walk did not reach.
        Iterator<String> iterator = clients.iterator();
        while (iterator.hasNext()) {
            String clientMac = iterator.next();
            if (deviceTypes.containsKey(clientMac)) {
                LOG.debug("exclude omada device {} from gateway clients", clientMac);
                iterator.remove();
            }
        }

        return clients;
    }

    /**
     * Method to collect switch client macs from fdb
     *
     * @param switchNode    switch
     * @param downStreamIds downStreamPorts
     * @return client macs
     */
    private Map<String, Integer> collectSwitchClients(String siteKey, SwitchNode switchNode, Network<AbstractNode, BaseEdge> network, Set<Integer> downStreamIds) {
        // Maps each client MAC to the downstream port whose FDB holds it. If a MAC appears on two
        // such ports, the port visited last wins, and the visiting order of the caller's HashSet
        // is unspecified.
        Map<String, Integer> fdbMacs = new HashMap<>(16);

        downStreamIds.forEach(id -> {
            for (SwitchNode.Port port : switchNode.getPorts()) {
                if (port.getPortId() == id) {
                    port.getFdbMacs().forEach(fdbMac -> fdbMacs.put(fdbMac, id));
                    break;
                }
            }
        });

        // With no downstream FDB MACs an immutable empty map is returned; the callers only read
        // it.
        if (CollectionUtils.isEmpty(fdbMacs)) {
            return Collections.emptyMap();
        }

        Set<AbstractNode> successorsOfSwitch = network.successors(switchNode);
        if (CollectionUtils.isEmpty(successorsOfSwitch)) {
            LOG.debug("no successors after switch {}", switchNode.getMac());
        } else {
            // Removing through keySet() also removes the map entries. That is why the key set
            // view, not a copy, is passed to excludeKnownClients.
            for (AbstractNode nodeAfterSwitch : successorsOfSwitch) {
                if (nodeAfterSwitch instanceof SwitchNode || nodeAfterSwitch instanceof ApNode) {
                    fdbMacs.keySet().remove(nodeAfterSwitch.getMac());
                }
                excludeKnownClients(siteKey, nodeAfterSwitch, network, fdbMacs.keySet());
            }
        }

        return fdbMacs;
    }

    /**
     * Method to build oswPortClients
     *
     * @param portAndMacMaps portAndMacMaps
     * @return oswPortClients
     */
    private Set<OswPortClient> buildOswPortClients(Map<String, Integer> portAndMacMaps) {
        // Groups the MAC-to-port map into one OswPortClient per distinct port. Example: {m1→3,
        // m2→3, m3→5} gives port 3 with m1 and m2 and port 5 with m3; an empty map gives an empty
        // set.
        Set<OswPortClient> oswPortClients = new HashSet<>();
        Set<Integer> portIdSet = new HashSet<>();
        portAndMacMaps.values().forEach(portId -> portIdSet.add(portId));

        portIdSet.stream().forEach(portId -> {
            oswPortClients.add(new OswPortClient(portId, new ArrayList<>()));
        });

        portAndMacMaps.keySet().stream().forEach(mac -> {
            for (OswPortClient oswPortClient : oswPortClients) {
                // The loop stops at the first entry whose port id matches the MAC's port, so each
                // MAC is added once.
                if (oswPortClient.getPortId().equals(portAndMacMaps.get(mac))) {
                    oswPortClient.getClients().add(new OswClientEntry(mac));
                    break;
                }
            }
        });

        return oswPortClients;
    }

    /**
     * exclude child devices and online devices from clients
     *
     * @param check   checked node
     * @param network topology
     */
    private void excludeKnownClients(String siteKey, AbstractNode check, Network<AbstractNode, BaseEdge> network, Set<String> clients) {
        // Walks the graph depth-first from check. An OmadacNode or an unrecognised node ends that
        // branch. A switch removes the MACs learned on its non-upper ports and an AP removes its
        // wireless clients; then each successor's own MAC is removed and the walk recurses into
        // it.
        if (check instanceof OmadacNode) {
            return;
        } else if (check instanceof SwitchNode) {
            excludeWiredClients((SwitchNode) check, clients);
        } else if (check instanceof ApNode) {
            excludeWirelessClients(siteKey, (ApNode) check, clients);
        } else {
            LOG.error("un supported node {}", check);
            return;
        }

        Set<AbstractNode> successors = network.successors(check);
        if (CollectionUtils.isEmpty(successors)) {
            return;
        }
        for (AbstractNode successor : successors) {
            clients.remove(successor.getMac());
            excludeKnownClients(siteKey, successor, network, clients);
        }
    }

    private void excludeWiredClients(SwitchNode switchNode, Set<String> clients) {
        List<SwitchNode.Port> ports = switchNode.getPorts();
        // Without ports nothing is removed and an error is logged. The factory leaves ports unset
        // for a switch that has no FDB data.
        if (CollectionUtils.isEmpty(ports)) {
            LOG.error("Failed to find ports for {}", switchNode.getMac());
            return;
        }

        SwitchNode.Port deviceUpPort = null;
        for (SwitchNode.Port port : ports) {
            // MACs learned on the upper port are not removed; only non-upper ports that have FDB
            // entries count.
            if (port.isUpper()) {
                continue;
            }

            if (CollectionUtils.isEmpty(port.getFdbMacs())) {
                continue;
            }
            Iterator<String> iterator = clients.iterator();
            while (iterator.hasNext()) {
                String clientMac = iterator.next();
                if (port.getFdbMacs().contains(clientMac)) {
                    iterator.remove();
                }
            }
        }
    }

    private void excludeWirelessClients(String siteKey, ApNode apNode, Set<String> clients) {
        // Removes the MACs that the client monitor reports for this AP in the site. If none are
        // reported, the set is left unchanged.
        Set<String> macs = clientMtrService.getClientMacs(siteKey, apNode.getMac());
        if (CollectionUtils.isEmpty(macs)) {
            LOG.debug("no client found for ap {}", apNode.getMac());
            return;
        }

        Iterator<String> iterator = clients.iterator();
        while (iterator.hasNext()) {
            String clientMac = iterator.next();
            if (macs.contains(clientMac)) {
                iterator.remove();
            }
        }
    }

    // -------------------- setters (DI) ------------------------------------------------

    public void setSiteRepoService(SiteRepoService siteRepoService) {
        this.siteRepoService = siteRepoService;
    }

    public void setOsgSetMsgService(OsgSetMsgService osgSetMsgService) {
        this.osgSetMsgService = osgSetMsgService;
    }

    public void setOswSetMsgService(OswSetMsgService oswSetMsgService) {
        this.oswSetMsgService = oswSetMsgService;
    }

    public void setApMtrService(ApMtrService apMtrService) {
        this.apMtrService = apMtrService;
    }

    public void setClientMtrService(ClientMtrService clientMtrService) {
        this.clientMtrService = clientMtrService;
    }
}
