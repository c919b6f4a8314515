/*
 * Builds a directed Guava graph of the gateway, switches, the controller and APs. It works from
 * each switch port's set of learned MACs (its forwarding table), the gateway's ARP MAC set and
 * each AP's mesh parent/child info. Switches are placed in stages: under the gateway, then outward
 * from already-placed VF switches, then under the controller, and finally outward from leaf
 * switches. After that, the gateway links the APs and controller it sees by ARP, and any
 * still-unplaced APs become roots of their mesh trees. The steps share mutable flags on nodes and
 * ports (leaf, upper, upper port, detected) and a shrinking map of unplaced switches. Each
 * classification pass must run before the step that reads the flags it writes.
 */
package com.jaltatia.omada.device.monitor.topology;

import com.google.common.graph.MutableNetwork;
import com.google.common.graph.NetworkBuilder;
import com.jaltatia.omada.common.util.net.LocalAddressFinder;
import com.jaltatia.omada.device.monitor.topology.dto.ApMeshInfoDTO;
import com.jaltatia.omada.device.monitor.topology.edge.ApEdge;
import com.jaltatia.omada.device.monitor.topology.edge.BaseEdge;
import com.jaltatia.omada.device.monitor.topology.edge.BaseSwitchEdge;
import com.jaltatia.omada.device.monitor.topology.edge.GatewayEdge;
import com.jaltatia.omada.device.monitor.topology.edge.GatewaySwitchEdge;
import com.jaltatia.omada.device.monitor.topology.edge.SwitchApEdge;
import com.jaltatia.omada.device.monitor.topology.edge.SwitchSwitchEdge;
import com.jaltatia.omada.device.monitor.topology.node.AbstractNode;
import com.jaltatia.omada.device.monitor.topology.node.ApNode;
import com.jaltatia.omada.device.monitor.topology.node.GatewayNode;
import com.jaltatia.omada.device.monitor.topology.node.OmadacNode;
import com.jaltatia.omada.device.monitor.topology.node.SwitchNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * L2 topology discovery using MAC-FDB tables.
 */
public class TopologyDiscovery {
    private static final Logger logger = LoggerFactory.getLogger(TopologyDiscovery.class);

    private TopologyDiscovery() {
    }

    /**
     * Returns null, not an empty graph, when there are no devices. The AP detected flag set during
     * the earlier steps is what stops the final loop from placing an AP twice.
     */
    public static MutableNetwork<AbstractNode, BaseEdge> buildTopology(TopologyDevices topologyDevices) {
        if (topologyDevices.isEmpty()) {
            logger.debug("no omada device exist, stop discovery topology");
            return null;
        }
        logger.trace("topologyDevices {}", topologyDevices);
        // Guava networks reject a second edge between the same two nodes unless parallel edges are
        // allowed, so enabling them keeps repeated links from throwing. Every edge runs from the
        // device whose table revealed the link to the device found behind it.
        MutableNetwork<AbstractNode, BaseEdge> network = NetworkBuilder.directed().allowsParallelEdges(true).build();
        List<String> omadacMacs = LocalAddressFinder.getHostAddresses();
        logger.trace("omadacMacs: {}", omadacMacs);

        // Switches go first because the gateway step skips APs already detected and roots that
        // already have an upstream edge, and it skips the controller once it is in the graph.
        // Links found through switch tables therefore win over gateway ARP links.
        if (!CollectionUtils.isEmpty(topologyDevices.getSwitchMap())) {
            // discovery from switches
            discoverSwitches(topologyDevices.getOmadacNode(),
                    topologyDevices.getGateway(),
                    topologyDevices.getSwitchMap(),
                    topologyDevices.getApMap(),
                    network);
        }
        if (topologyDevices.getGateway() != null) {
            // discover from gateway
            discoverFromGateway(topologyDevices.getGateway(),
                    topologyDevices.getOmadacNode(),
                    topologyDevices.getApMap(),
                    network);
        }

        // discovery from wireless aps
        if (!CollectionUtils.isEmpty(topologyDevices.getApMap())) {
            // Any AP reached here was not seen by a switch port or the gateway ARP set, so it and
            // its mesh subtree enter the graph with no upstream edge.
            for (ApNode apNode : topologyDevices.getApMap().values()) {
                if (apNode.isDetected()) {
                    logger.trace("ap {} already detected", apNode.getMac());
                    continue;
                }
                attachApToRoot(apNode, topologyDevices.getApMap(), network);
            }
        }

        return network;
    }

    /**
     * Places every switch from the given map, removing each from a private copy as it is placed.
     * The stages run from the most certain anchor (the gateway) to the least (any leaf switch),
     * and stop as soon as the copy is empty.
     */
    private static void discoverSwitches(@Nullable OmadacNode omadacNode,
                                         @Nullable GatewayNode gateway,
                                         Map<String, SwitchNode> switchMap,
                                         @Nullable Map<String, ApNode> apMap,
                                         MutableNetwork<AbstractNode, BaseEdge> network) {
        logger.debug("start discovery switches.");
        // A copy, so the caller's map is untouched while placed switches are removed here.
        Map<String, SwitchNode> remainSwitchMap = new HashMap<>(switchMap);
        // VF-capable switches are picked from the full set before any removal, so switches placed
        // in any later stage can still serve as expansion points.
        List<SwitchNode> vfSwitches = collectVfSwitches(remainSwitchMap);
        // discover from root switch -> any switch level
        if (gateway != null) {
            // Topology tree root
            network.addNode(gateway);
            // Switches whose ports have learned the gateway MAC hang directly or indirectly under
            // the gateway.
            discoverSwitchesByGateway(gateway, remainSwitchMap, apMap, omadacNode, network);
        }
        // no switch left
        if (CollectionUtils.isEmpty(remainSwitchMap)) {
            return;
        }
        // any switch -> next level switch
        expandFromSwitches(vfSwitches, remainSwitchMap, apMap, omadacNode, network);
        if (CollectionUtils.isEmpty(remainSwitchMap)) {
            return;
        }

        // controller -> next level switch
        if (omadacNode != null) {
            // Switches that see the controller MAC are placed next. Another expansion pass
            // follows, because those new switches may lead to more.
            discoverSwitchesByController(omadacNode, remainSwitchMap, apMap, network);
        }

        // next level switch -> next level switch
        expandFromSwitches(vfSwitches, remainSwitchMap, apMap, omadacNode, network);
        if (CollectionUtils.isEmpty(remainSwitchMap)) {
            return;
        }

        // discover leaf switches
        classifySwitches(null, remainSwitchMap);

        // leaf -> remaining switches
        while (!CollectionUtils.isEmpty(remainSwitchMap)) {
            // find one leaf switch
            SwitchNode leafNode = null;
            // On the first pass, leaf flags come from the classification run with a null upstream
            // list, which assigns no upper ports. That pass marks a switch as leaf when fewer than
            // two of its ports see another remaining switch. Later passes read flags rewritten by
            // the classification inside discoverSwitchesByLeafPort.
            for (SwitchNode node : remainSwitchMap.values()) {
                if (node.isLeaf()) {
                    leafNode = node;
                    break;
                }
            }
            // This happens when every remaining switch has at least two ports that each see
            // another remaining switch, for example switches wired in a ring. They are added
            // unlinked so they still appear.
            if (leafNode == null) {
                logger.error("Failed to find any leaf switch in {}, add them as isolated", remainSwitchMap.keySet());
                for (SwitchNode fakeRoot : remainSwitchMap.values()) {
                    network.addNode(fakeRoot);
                }
                return;
            }
            // The leaf is removed before its neighbours are classified. It is then never its own
            // candidate, and every loop pass shrinks the map by at least one, which bounds the
            // loop.
            network.addNode(leafNode);
            remainSwitchMap.remove(leafNode.getMac());
            discoverSwitchesByLeafPort(leafNode, remainSwitchMap, apMap, omadacNode, network);
        }
    }

    /**
     * Repeats a full pass over the VF switches while the previous pass shrank the remaining map.
     * Because the map can only shrink, the loop runs at most as many passes as there are remaining
     * switches plus one.
     */
    private static void expandFromSwitches(List<SwitchNode> vfSwitches,
                                           Map<String, SwitchNode> remainSwitchMap,
                                           @Nullable Map<String, ApNode> apMap,
                                           @Nullable OmadacNode omadacNode,
                                           MutableNetwork<AbstractNode, BaseEdge> network) {
        // any switch -> next level switch
        int before;
        int after;
        do {
            if (CollectionUtils.isEmpty(remainSwitchMap)) {
                return;
            }
            before = remainSwitchMap.size();
            for (SwitchNode vfSwitch : vfSwitches) {
                // Only switches already in the graph can anchor expansion. A leaf switch is
                // skipped because it has at most one port facing other switches.
                if (network.nodes().contains(vfSwitch) && !vfSwitch.isLeaf()) {
                    discoverSwitchesByBranchPorts(vfSwitch, remainSwitchMap, apMap, omadacNode, network);
                }
            }
            // Example: with 5 remaining before and 3 after, another pass runs. If a pass leaves 3
            // remaining, the loop stops.
            after = remainSwitchMap.size();
            // if switch number in remainSwitchMap decrease, try again
        } while (before > after);
    }

    /**
     * A null supportVf counts as not VF, since only Boolean.TRUE passes the filter.
     */
    private static List<SwitchNode> collectVfSwitches(Map<String, SwitchNode> remainSwitchMap) {
        return remainSwitchMap.values().stream().filter(s -> Boolean.TRUE.equals(s.getSupportVf()))
                .collect(Collectors.toList());
    }

    /**
     * Links the gateway to APs and to the controller whose MACs appear in its ARP set. With no ARP
     * entries, the gateway is still added as a lone node.
     */
    private static void discoverFromGateway(GatewayNode gateway,
                                            @Nullable OmadacNode omadacNode,
                                            @Nullable Map<String, ApNode> apMap,
                                            MutableNetwork<AbstractNode, BaseEdge> network) {
        network.addNode(gateway);
        if (CollectionUtils.isEmpty(gateway.getArps())) {
            logger.debug("no arp found for {}", gateway);
            return;
        }
        // gateway<->AP
        if (!CollectionUtils.isEmpty(apMap)) {
            linkApsByArp(gateway, apMap, network);
        }
        // gateway<->controller
        if (omadacNode != null) {
            linkControllerByGateway(gateway, omadacNode, network);
        }
    }

    // link gateway downward to switches in same subnet
    private static void discoverSwitchesByGateway(GatewayNode gateway,
                                                  Map<String, SwitchNode> mutableSwitchMap,
                                                  @Nullable Map<String, ApNode> apMap,
                                                  @Nullable OmadacNode omadacNode,
                                                  MutableNetwork<AbstractNode, BaseEdge> network) {
        // Uses the gateway MAC as the upstream marker. A switch port whose learned MACs include it
        // becomes that switch's upper port, and only switches with such a port become candidates.
        logger.debug("start discovery switch by gateway {}", gateway.getMac());
        List<String> gatewayMGT = Collections.singletonList(gateway.getMac());
        // switches in same subnet of gateway
        Map<String, SwitchNode> candidateSwitchMap = classifySwitches(gatewayMGT, mutableSwitchMap);
        // An empty result means no remaining switch has learned the gateway MAC on any port.
        if (CollectionUtils.isEmpty(candidateSwitchMap)) {
            logger.debug("no switch found in same subnet of {}", gateway);
            return;
        }
        // remove it from remaining discovery list
        for (String s : candidateSwitchMap.keySet()) {
            // Candidates leave the remaining map before discoverConnectedSwitches runs. Its
            // "remaining switches" test then only sees switches outside this candidate set, so a
            // port that sees only candidates can still get its APs and controller linked.
            mutableSwitchMap.remove(s);
        }
        // candidate root switch(es)
        Map<String, SwitchNode> generateMap = discoverConnectedSwitches(omadacNode, candidateSwitchMap, apMap, network,
                mutableSwitchMap);
        // The returned map holds only the topmost candidates, those no other candidate linked as a
        // child, so each one gets a direct edge from the gateway labelled with its upper port.
        if (!CollectionUtils.isEmpty(generateMap)) {
            for (SwitchNode node : generateMap.values()) {
                // node link system tree
                network.addEdge(gateway, node, new GatewaySwitchEdge(node.getUpperPort()));
            }
        }
    }

    // omadacNode->switch[0]
    private static void discoverSwitchesByController(OmadacNode omadacNode,
                                                     Map<String, SwitchNode> mutableSwitchMap,
                                                     @Nullable Map<String, ApNode> apMap,
                                                     MutableNetwork<AbstractNode, BaseEdge> network) {
        // Same staging as the gateway step, with the controller's MAC list as the upstream
        // markers. A switch port that has learned any of those MACs becomes its upper port.
        logger.debug("start discovery switch by omada controller node");
        // switches in same subnet of omada controller
        Map<String, SwitchNode> candidateSwitchMap = classifySwitches(omadacNode.getMacList(), mutableSwitchMap);
        if (CollectionUtils.isEmpty(candidateSwitchMap)) {
            logger.debug("No switch found in same subnet with omada controller");
            return;
        }
        // remove it from remaining discovery list
        for (String s : candidateSwitchMap.keySet()) {
            mutableSwitchMap.remove(s);
        }
        // candidate root switch(es)
        Map<String, SwitchNode> generateMap = discoverConnectedSwitches(omadacNode, candidateSwitchMap, apMap, network,
                mutableSwitchMap);
        if (CollectionUtils.isEmpty(generateMap)) {
            return;
        }
        // If the controller already has an upstream edge, for example from a switch port table, no
        // second upstream link is added. The contains check comes first because Guava rejects
        // predecessor queries for nodes not in the graph.
        if (network.nodes().contains(omadacNode) && hasPredecessor(omadacNode, network)) {
            logger.warn("Omada Controller node already in topology while discoverySwitchByOmadac");
            // reset upperPort and add unlinked switches
            resetUpperPorts(generateMap, network);
            return;
        }
        // add link between generated root switch and controller
        if (generateMap.size() >= 2) {
            logger.warn("{} switchs found behind omada controller, use first one", generateMap.size());
        }
        // Only the first switch in HashMap iteration order is linked. Its edge points from the
        // switch to the controller, labelled with the switch's upper port. resetUpperPorts then
        // clears every generated switch's upper-port marking and adds the unlinked ones as lone
        // nodes.
        if (!CollectionUtils.isEmpty(generateMap.values())) {
            SwitchNode switchNode = generateMap.values().iterator().next();

            network.addEdge(switchNode, omadacNode, new BaseSwitchEdge(switchNode.getUpperPort()));
        }
        // reset upperPort logic
        resetUpperPorts(generateMap, network);
    }

    /**
     * Hangs the remaining switches that have learned the leaf switch's MAC beneath it, through the
     * leaf's single branch port. A leaf has fewer than two non-leaf ports, so the first non-leaf
     * port is the only one.
     */
    private static void discoverSwitchesByLeafPort(SwitchNode leafSwitch,
                                                   Map<String, SwitchNode> remainSwitchMap,
                                                   @Nullable Map<String, ApNode> apMap,
                                                   @Nullable OmadacNode omadacNode,
                                                   MutableNetwork<AbstractNode, BaseEdge> network) {
        // first branch port of the leaf switch
        SwitchNode.Port branchPort = findBranchPort(leafSwitch);
        // A leaf with no branch port stays a lone node, and the remaining switches are not
        // reclassified in that pass.
        if (branchPort == null) {
            logger.debug("No branch port found in leaf switch {}", leafSwitch.getMac());
            return;
        }
        // The leaf's own MAC is the upstream marker, so a switch becomes a candidate when one of
        // its ports has learned this leaf.
        List<String> dutMACs = Collections.singletonList(leafSwitch.getMac());
        // switches in same subnet with leaf switch
        Map<String, SwitchNode> candidateSwitchMap = classifySwitches(dutMACs, remainSwitchMap);
        if (CollectionUtils.isEmpty(candidateSwitchMap)) {
            logger.debug("no switch found in same subnet of {}", leafSwitch);
            return;
        }
        // remove it from remaining discovery list
        for (String s : candidateSwitchMap.keySet()) {
            // Removed before linking, for the same reason as in the gateway stage: the
            // remaining-switch test inside tryLinkSwitchPorts must only see switches outside the
            // candidates.
            remainSwitchMap.remove(s);
        }
        // candidate root switch(es)
        Map<String, SwitchNode> generateMap = discoverConnectedSwitches(omadacNode, candidateSwitchMap, apMap, network,
                remainSwitchMap);
        // Every candidate ends up in the generated map, either as a leaf or when the loop gives
        // up, so this branch is reached only if no candidate was found.
        if (CollectionUtils.isEmpty(generateMap)) {
            logger.error("generateMap is null after discovery by {}", leafSwitch);
            return;
        }
        // add link between leaf switch to all children switch root
        for (SwitchNode node : generateMap.values()) {
            // network tree
            network.addEdge(leafSwitch, node, new SwitchSwitchEdge(branchPort, node.getUpperPort()));
        }
    }

    /**
     * Like the leaf case, but a VF switch may have several branch ports. Each topmost child is
     * linked through whichever branch port has learned that child's MAC.
     */
    private static void discoverSwitchesByBranchPorts(SwitchNode branchSwitch,
                                                      Map<String, SwitchNode> remainSwitchMap,
                                                      @Nullable Map<String, ApNode> apMap,
                                                      @Nullable OmadacNode omadacNode,
                                                      MutableNetwork<AbstractNode, BaseEdge> network) {
        // a branch switch may have several branch ports, try all of them
        Set<SwitchNode.Port> branchPorts = findBranchPorts(branchSwitch);
        // The port leaf flags read here were set the last time this switch was classified, when it
        // was still in a remaining map.
        if (CollectionUtils.isEmpty(branchPorts)) {
            logger.debug("No branch port found in leaf switch {}", branchSwitch.getMac());
            return;
        }
        List<String> dutMACs = Collections.singletonList(branchSwitch.getMac());
        // switches in same subnet with branch switch
        Map<String, SwitchNode> candidateSwitchMap = classifySwitches(dutMACs, remainSwitchMap);
        if (CollectionUtils.isEmpty(candidateSwitchMap)) {
            logger.debug("no switch found in same subnet of {}", branchSwitch);
            return;
        }
        // remove it from remaining discovery list
        for (String s : candidateSwitchMap.keySet()) {
            remainSwitchMap.remove(s);
        }
        // candidate root switch(es)
        Map<String, SwitchNode> generateMap = discoverConnectedSwitches(omadacNode, candidateSwitchMap, apMap, network,
                remainSwitchMap);
        if (CollectionUtils.isEmpty(generateMap)) {
            logger.error("generateMap is null after discovery by {}", branchSwitch);
            return;
        }
        // add link between branch switch to all children switch root
        for (SwitchNode node : generateMap.values()) {
            // network tree
            for (SwitchNode.Port branchPort : branchPorts) {
                // Branch ports are held in a HashSet, so if several ports have learned the child,
                // the port chosen follows set iteration order. If no port has learned it, no edge
                // is added.
                if (branchPort.getFdbMacs().contains(node.getMac())) {
                    network.addEdge(branchSwitch, node, new SwitchSwitchEdge(branchPort, node.getUpperPort()));
                    break;
                }
            }
        }
    }

    /**
     * Links the undetected APs whose MACs this port has learned. Each such AP is first resolved to
     * its mesh root, and the root's whole subtree is attached.
     */
    private static void linkApsByFdb(SwitchNode switchNode,
                                     SwitchNode.Port port,
                                     Map<String, ApNode> unhandledApMap,
                                     Set<String> fdbMacs,
                                     MutableNetwork<AbstractNode, BaseEdge> network) {
        for (ApNode apNode : unhandledApMap.values()) {
            if (apNode.isDetected() || !fdbMacs.contains(apNode.getMac())) {
                // ap already discovered or is not directly linked to switch
                continue;
            }
            // The mesh tree is added and marked detected before the checks below, so it stays
            // placed even when this port gets no edge to it.
            ApNode rootAp = attachApToRoot(apNode, unhandledApMap, network);
            // Example: a wireless AP whose MAC the port has learned, but whose wired root is
            // behind another port. Its tree is placed, but the edge waits for the port that has
            // learned the root.
            if (!fdbMacs.contains(rootAp.getMac())) {
                logger.info("root ap {} of ap {} not in fdb of switch {}", rootAp.getMac(), apNode.getMac(),
                        switchNode.getMac());
                continue;
            }
            // Only one upstream link per root AP: the first device to claim it keeps it.
            if (hasPredecessor(rootAp, network)) {
                // ap already linked by another node, skip
                logger.debug("ap {} already has predecessors, cannot up link to switch {}", rootAp.getMac(),
                        switchNode.getMac());
                continue;
            }
            // The edge carries the switch port so the link shows which port the AP tree hangs
            // from.
            network.addEdge(switchNode, rootAp, new SwitchApEdge(port));
        }
    }

    /**
     * The ARP counterpart of linkApsByFdb: an AP or its mesh root must appear in the gateway's ARP
     * set to get a gateway edge.
     */
    private static void linkApsByArp(GatewayNode gateway,
                                     Map<String, ApNode> unhandledApMap,
                                     MutableNetwork<AbstractNode, BaseEdge> network) {
        Set<String> arps = gateway.getArps();
        for (ApNode apNode : unhandledApMap.values()) {
            if (apNode.isDetected() || !arps.contains(apNode.getMac())) {
                // ap already discovered or is not directly linked to gateway
                continue;
            }
            ApNode rootAp = attachApToRoot(apNode, unhandledApMap, network);
            if (!arps.contains(rootAp.getMac())) {
                logger.info("root ap {} of ap {} not in arp of gateway {}", rootAp.getMac(), apNode.getMac(),
                        gateway.getMac());
                continue;
            }
            if (hasPredecessor(rootAp, network)) {
                // ap already linked by another node, skip
                logger.debug("ap {} already has predecessors, cannot up link to gateway {}", rootAp.getMac(),
                        gateway.getMac());
                continue;
            }
            network.addEdge(gateway, rootAp, new GatewayEdge());
        }
    }

    /**
     * Returns the node that should receive the upstream link for this AP. A wired AP is its own
     * root. A wireless AP resolves to its mesh root, or to itself when none is found. The chosen
     * root is added, marked detected, and given edges to its undetected mesh children.
     */
    private static ApNode attachApToRoot(ApNode apNode, Map<String, ApNode> unhandledApMap,
                                         MutableNetwork<AbstractNode, BaseEdge> network) {
        // Only an explicit FALSE counts as wired, so a null wireless flag takes the mesh path. A
        // wired AP's children are attached later: when one of them is processed, findRootAp
        // resolves to this AP and attachChildAps walks from it.
        if (Boolean.FALSE.equals(apNode.getMeshInfo().getWireless())) {
            network.addNode(apNode);
            apNode.setDetected(true);
            return apNode;
        }
        ApNode rootAp = findRootAp(apNode.getMac(), apNode.getMeshInfo(), unhandledApMap);
        if (rootAp == null) {
            logger.debug("Failed to find root ap for {} with mesh info {}", apNode.getMac(), apNode.getMeshInfo());
            // add apNode to network as tree root
            rootAp = apNode;
        }
        // Guava's addNode does nothing if the node is already present, so a root reached through
        // several children is added once.
        network.addNode(rootAp);
        rootAp.setDetected(true);
        attachChildAps(rootAp, unhandledApMap, network);
        return rootAp;
    }

    /**
     * Depth-first walk over mesh child MACs, adding an edge from each parent to each undetected
     * child found in the AP map. Children missing from the map or already detected are skipped.
     */
    private static void attachChildAps(ApNode fromRootAp,
                                       Map<String, ApNode> unhandledApMap,
                                       MutableNetwork<AbstractNode, BaseEdge> network) {
        List<String> childAps = fromRootAp.getMeshInfo().getChildAps();
        if (CollectionUtils.isEmpty(childAps)) {
            // no child aps
            return;
        }
        // for each child aps, iterate their child aps of child aps
        for (String childApMac : childAps) {
            ApNode childApNode = unhandledApMap.get(childApMac);
            if (childApNode == null) {
                // find apNode failed, this child maybe disconnected
                logger.debug("Failed to find apNode for {}, maybe disconnected", childApMac);
                continue;
            }
            if (childApNode.isDetected()) {
                // child node already discovered
                logger.warn("child ap {} of {} already detected", childApMac, fromRootAp.getMac());
                continue;
            }
            // fromRootAp -> childApNode
            childApNode.setDetected(true);
            // The child is marked detected before the recursive call, so an AP listed under two
            // parents, or reached again deeper in the walk, gets only one incoming mesh edge.
            network.addEdge(fromRootAp, childApNode, new ApEdge());
            attachChildAps(childApNode, unhandledApMap, network);
        }
    }

    /**
     * Climbs the mesh parent chain. It returns the first wired ancestor, or the highest ancestor
     * reachable in the map. It returns null when the starting AP has no parent, or its parent is
     * missing or lacks mesh info. Example: C's parent is B (wireless), and B's parent is A
     * (wired), so the result is A. If A is absent from the map, the inner call returns null and
     * the result is B.
     */
    private static ApNode findRootAp(String mac, ApMeshInfoDTO meshInfo, Map<String,
            ApNode> unhandledApMap) {
        if (meshInfo != null && meshInfo.getParentAp() != null) {
            ApNode parentApNode = unhandledApMap.get(meshInfo.getParentAp());
            if (parentApNode == null) {
                // parent maybe disconnected
                logger.debug("Failed to find apNode {} which is parent of {}, maybe disconnected", meshInfo.getParentAp(),
                        mac);
                return null;
            }
            if (parentApNode.getMeshInfo() == null) {
                // missing parent info
                logger.warn("Invalid parentAp {}, missing info", parentApNode.getMac());
                return null;
            }
            if (Boolean.FALSE.equals(parentApNode.getMeshInfo().getWireless())) {
                // wired ap, this is root ap
                return parentApNode;
            }
            // recursion find root from parent of parent
            ApNode rootApNode = findRootAp(parentApNode.getMac(), parentApNode.getMeshInfo(), unhandledApMap);
            // A null from the recursive call means the chain broke above the parent, so the parent
            // becomes the highest usable root.
            return rootApNode != null ? rootApNode : parentApNode;
        }
        // unreachable ap
        logger.warn("Missing parent for wireless ap {} with mesh info {}", mac, meshInfo);
        return null;
    }

    /**
     * Returns the first port, in the switch's port order, that classification marked as seeing
     * another remaining switch. It returns null when the switch has no ports or no such port.
     */
    private static SwitchNode.Port findBranchPort(SwitchNode leafSwitch) {
        if (CollectionUtils.isEmpty(leafSwitch.getPorts())) {
            return null;
        }
        for (SwitchNode.Port port : leafSwitch.getPorts()) {
            if (!port.isLeaf()) {
                return port;
            }
        }
        return null;
    }

    /**
     * Collects all non-leaf ports instead of the first one. An empty set stands for a switch with
     * no ports or no non-leaf port.
     */
    private static Set<SwitchNode.Port> findBranchPorts(SwitchNode leafSwitch) {
        if (CollectionUtils.isEmpty(leafSwitch.getPorts())) {
            return Collections.emptySet();
        }
        Set<SwitchNode.Port> branchPorts = new HashSet<>();
        for (SwitchNode.Port port : leafSwitch.getPorts()) {
            if (!port.isLeaf()) {
                branchPorts.add(port);
            }
        }
        return branchPorts;
    }

    /**
     * Returns the topmost switches of the candidate set and links the rest beneath them. Leaf
     * candidates are final at once and go straight into the result. A branch candidate is decided
     * once none of its unprocessed ports has learned another undecided branch. It is then linked
     * to the result switches its ports have learned, those switches leave the result, and the
     * branch joins it. Example: branch A, whose port has learned leaves B and C. Round one links A
     * to B and A to C, and the result becomes {A}.
     */
    private static Map<String, SwitchNode> discoverConnectedSwitches(@Nullable OmadacNode omadacNode,
                                                                     Map<String, SwitchNode> candidateSwitchMap,
                                                                     @Nullable Map<String, ApNode> apMap,
                                                                     MutableNetwork<AbstractNode, BaseEdge> network,
                                                                     Map<String, SwitchNode> currentRemainSwitches) {
        // Switches which find out connected to up branch
        Map<String, SwitchNode> generateMap = new HashMap<>(16);
        // Non-leaf switches, decided later
        Map<String, SwitchNode> branchMap = new HashMap<>(16);
        // loop discover from leaf switch at first
        for (SwitchNode candidateSwitch : candidateSwitchMap.values()) {
            if (candidateSwitch.isLeaf()) {
                // 1. link all ap/controller
                discoverPorts(candidateSwitch, omadacNode, apMap, network);
                generateMap.put(candidateSwitch.getMac(), candidateSwitch);
            } else {
                // process switch contains down link port later
                branchMap.put(candidateSwitch.getMac(), candidateSwitch);
            }
        }
        // Each round either decides at least one branch and removes it from the map, or hits the
        // fallback and breaks, so the loop ends after at most one round per branch.
        int unhandledLastRound = branchMap.size();
        while (unhandledLastRound > 0) {
            List<String> decidedBranches = new ArrayList<>(unhandledLastRound);
            // link branch switches whose down link ports contain only generated switches
            for (SwitchNode branchNode : branchMap.values()) {
                if (tryLinkSwitchPorts(branchNode, generateMap, branchMap, omadacNode, apMap, network,
                        currentRemainSwitches)) {
                    decidedBranches.add(branchNode.getMac());
                    generateMap.put(branchNode.getMac(), branchNode);
                }
            }
            // No progress means every undecided branch has a port that has learned another
            // undecided branch, as in a loop. Their leftover ports get AP and controller links,
            // and they all join the result unlinked to each other.
            if (decidedBranches.size() <= 0) {
                logger.warn("Failed to find any new generate switch in {}, may be loop", branchMap.keySet());
                for (SwitchNode branchNode : branchMap.values()) {
                    // discover extern ports
                    discoverUnlinkedPorts(branchNode, omadacNode, apMap, network);
                    generateMap.put(branchNode.getMac(), branchNode);
                }
                break;
            }
            // update branchList
            for (String mac : decidedBranches) {
                branchMap.remove(mac);
            }
            unhandledLastRound = branchMap.size();
        }
        return generateMap;
    }

    /**
     * Links APs and the controller behind every port of the switch except its upper port and ports
     * already handled. A port with no learned MACs is simply marked handled.
     */
    private static void discoverPorts(SwitchNode switchNode, @Nullable OmadacNode omadacNode,
                                      @Nullable Map<String, ApNode> apMap,
                                      MutableNetwork<AbstractNode, BaseEdge> network) {
        for (SwitchNode.Port port : switchNode.getPorts()) {
            if (port.isUpper() || port.isDetected()) {
                // Do not process up branch port or processed port
                continue;
            }
            if (CollectionUtils.isEmpty(port.getFdbMacs())) {
                port.setDetected(true);
                continue;
            }
            discoverPortPeers(switchNode, port, omadacNode, apMap, network);
            port.setDetected(true);
        }
    }

    /**
     * Returns true when the switch can be decided: none of its unhandled ports has learned another
     * undecided branch. Ports that did are left unhandled and retried next round. Every other port
     * links to the result switches it has learned and is marked handled, so edges can be added
     * even on a false return.
     */
    private static boolean tryLinkSwitchPorts(SwitchNode currentSwitch,
                                              Map<String, SwitchNode> generateMap,
                                              Map<String, SwitchNode> currentBranchMap,
                                              OmadacNode omadacNode,
                                              @Nullable Map<String, ApNode> apMap,
                                              MutableNetwork<AbstractNode, BaseEdge> network,
                                              Map<String, SwitchNode> currentRemainSwitches) {
        int unDetectedPortCnt = 0;
        // Find out all generate switches linked
        for (SwitchNode.Port port : currentSwitch.getPorts()) {
            if (port.isUpper() || port.isDetected()) {
                // ignore linked ports
                continue;
            }
            Set<String> fdbMacs = port.getFdbMacs();
            if (CollectionUtils.isEmpty(fdbMacs)) {
                port.setDetected(true);
                continue;
            }
            // The switch's own MAC is excluded, because the branch map still holds the switch
            // being tested.
            if (hasUndetectedSwitch(currentBranchMap, fdbMacs, currentSwitch.getMac())) {
                unDetectedPortCnt++;
                logger.debug("port {} fdb macs of {} contain undetect switch", port.getPortId(), currentSwitch.getMac());
                continue;
            }
            List<SwitchNode> discoveredSwitches = new ArrayList<>(generateMap.size());
            // if fdb contain any of generateMap, link to it
            for (Map.Entry<String, SwitchNode> generateEntry : generateMap.entrySet()) {
                // Edges are added while iterating, but removals wait until after the loop, because
                // changing the map inside its entry iteration would break the iteration.
                if (fdbMacs.contains(generateEntry.getKey())) {
                    SwitchNode generatedSwitch = generateEntry.getValue();
                    // link current switch to generated switch
                    network.addEdge(currentSwitch, generatedSwitch, new SwitchSwitchEdge(port,
                            generatedSwitch.getUpperPort()));
                    discoveredSwitches.add(generatedSwitch);
                }
            }
            for (SwitchNode currentlyLinked : discoveredSwitches) {
                generateMap.remove(currentlyLinked.getMac());
            }
            //  discover AP/controller for branch port
            Set<String> unExistedMacs = new HashSet<>(port.getFdbMacs());
            // Keeps only learned MACs that belong to switches outside this candidate set. If any
            // are present, the APs and controller on this port may really sit behind such a
            // switch, so the peers are not linked from here.
            unExistedMacs.retainAll(currentRemainSwitches.keySet());
            if (CollectionUtils.isEmpty(unExistedMacs)) {
                discoverPortPeers(currentSwitch, port, omadacNode, apMap, network);
            }
            // The port is marked handled whether or not peers were linked, so a later round does
            // not revisit it. The return value depends only on the count of ports skipped for
            // undecided branches.
            port.setDetected(true);
        }
        // all switch macs behind the ports had been found
        return unDetectedPortCnt == 0;
    }

    /**
     * Fallback used when branches cannot be ordered. It links APs and the controller on every port
     * still unhandled, without looking for other switches behind those ports.
     */
    private static void discoverUnlinkedPorts(SwitchNode switchNode,
                                              OmadacNode omadacNode,
                                              @Nullable Map<String, ApNode> apMap,
                                              MutableNetwork<AbstractNode, BaseEdge> network) {
        for (SwitchNode.Port port : switchNode.getPorts()) {
            if (port.isUpper() || port.isDetected()) {
                // Do not process up branch port or processed port
                continue;
            }
            if (CollectionUtils.isEmpty(port.getFdbMacs())) {
                port.setDetected(true);
                continue;
            }
            discoverPortPeers(switchNode, port, omadacNode, apMap, network);
            port.setDetected(true);
        }
    }

    /**
     * Links the port's learned APs and then the controller. A null or empty AP map and a null
     * controller each skip their part.
     */
    private static void discoverPortPeers(SwitchNode switchNode,
                                          SwitchNode.Port port,
                                          @Nullable OmadacNode omadacNode,
                                          @Nullable Map<String, ApNode> unhandledApMap,
                                          MutableNetwork<AbstractNode, BaseEdge> network) {
        Set<String> fdbMacs = port.getFdbMacs();
        // switch -> ap
        if (!CollectionUtils.isEmpty(unhandledApMap)) {
            linkApsByFdb(switchNode, port, unhandledApMap, fdbMacs, network);
        }
        // switch -> controller
        if (omadacNode != null) {
            linkControllerByFdb(switchNode, port, omadacNode, fdbMacs, network);
        }
    }

    /**
     * Adds the controller at most once, from the first switch port found to have learned any
     * controller MAC. Later ports return early because the controller is already in the graph.
     */
    private static void linkControllerByFdb(SwitchNode switchNode, SwitchNode.Port port, OmadacNode omadacNode,
                                            Set<String> fdbMacs, MutableNetwork<AbstractNode, BaseEdge> network) {
        if (CollectionUtils.isEmpty(omadacNode.getMacList())) {
            // no omada controller found
            return;
        }
        // The controller may already have entered the graph through another port, the controller
        // stage or resetUpperPorts, so it is never linked a second time.
        if (network.nodes().contains(omadacNode)) {
            // controller already in topology
            logger.debug("Omada Controller node already in topology while discoveryOmadacBySwitch {} " +
                    "with {}", switchNode.getMac(), port.getPortId());
            return;
        }

        for (String controllerMac : omadacNode.getMacList()) {
            if (!fdbMacs.contains(controllerMac)) {
                continue;
            }
            // switch -> omada
            network.addEdge(switchNode, omadacNode, new BaseSwitchEdge(port));
            // return directly, stop looking for other macs
            return;
        }
    }

    /**
     * ARP counterpart of linkControllerByFdb. The gateway links the controller only if the
     * controller is not yet in the graph and one of its MACs is in the gateway ARP set.
     */
    private static void linkControllerByGateway(GatewayNode gateway, OmadacNode omadacNode,
                                                MutableNetwork<AbstractNode, BaseEdge> network) {
        if (CollectionUtils.isEmpty(omadacNode.getMacList())) {
            // no omada controller found
            return;
        }
        if (network.nodes().contains(omadacNode)) {
            // controller already in topology
            logger.debug("Omada Controller node already in topology while discoveryOmadacByGateway {}",
                    gateway.getMac());
            return;
        }

        Set<String> arps = gateway.getArps();
        for (String controllerMac : omadacNode.getMacList()) {
            if (!arps.contains(controllerMac)) {
                continue;
            }
            // gateway -> omada
            network.addEdge(gateway, omadacNode, new GatewayEdge());
            // return directly, stop looking for other macs
            return;
        }
    }

    /**
     * classify all switches and their ports.
     * on return, it updates switchNode's 'isLeaf' flag and upper port, and returns the switches with an upper port.
     */
    static Map<String, SwitchNode> classifySwitches(@Nullable List<String> candidateGWDutMACs,
                                                    Map<String, SwitchNode> mutableSwitchMap) {
        // With a null upstream list, no upper port is ever assigned, so the result is empty and
        // the call only refreshes leaf flags.
        Map<String, SwitchNode> candidateSwitches = new HashMap<>(16);
        // A snapshot of every key in the map, including each switch itself, which classifyPort
        // then skips by MAC.
        List<String> currentRemainSwitches = new ArrayList<>(mutableSwitchMap.keySet());
        for (SwitchNode switchNode : mutableSwitchMap.values()) {
            // reset previous classification
            switchNode.setUpperPort(null);
            // Flags are cleared first because a switch can be classified several times against
            // different upstream MACs and remaining sets.
            switchNode.setLeaf(false);
            if (CollectionUtils.isEmpty(switchNode.getPorts())) {
                logger.debug("No fdb info found for {}", switchNode.getMac());
                // no port decided external node, can not interact with other known switch
                switchNode.setLeaf(true);
                continue;
            }
            int portWithExternalMac = 0;
            for (SwitchNode.Port port : switchNode.getPorts()) {
                classifyPort(candidateGWDutMACs, currentRemainSwitches, port, switchNode);
                if (!port.isLeaf()) {
                    portWithExternalMac++;
                }
            }
            // The upper port counts as non-leaf. Example: an upper port plus one port that has
            // learned another switch gives 2, so the switch is a branch. An upper port alone gives
            // 1, so it is a leaf.
            switchNode.setLeaf(portWithExternalMac < 2);
            logger.debug("switch {} is leaf? {}", switchNode.getMac(), switchNode.isLeaf());
            // check if upper port is assigned
            if (switchNode.getUpperPort() != null) {
                candidateSwitches.put(switchNode.getMac(), switchNode);
            }
        }
        return candidateSwitches;
    }

    /**
     * Sets one port's upper and leaf flags. A port becomes the upper port only when it has learned
     * an upstream MAC and the switch has no upper port yet; that port is non-leaf. Any other port
     * is a leaf unless it has learned the MAC of another switch in the remaining list.
     */
    private static void classifyPort(@Nullable List<String> candidateGWDutMACs, List<String> currentRemainSwitches,
                                     SwitchNode.Port port, SwitchNode switchNode) {
        // A null learned-MAC set means an unlinked port. An empty but non-null set falls through
        // and ends up a leaf, because it matches nothing.
        if (port.getFdbMacs() == null) {
            // unlinked port
            port.setUpper(false);
            port.setLeaf(true);
            return;
        }
        if (candidateGWDutMACs != null) {
            if (containsAny(port.getFdbMacs(), candidateGWDutMACs)) {
                // With several ports that have learned the upstream MAC, the first in port order
                // wins. The others are then treated as ordinary ports.
                if (switchNode.getUpperPort() == null) {
                    port.setUpper(true);
                    port.setLeaf(false);
                    switchNode.setUpperPort(port);
                    logger.debug("port {} of switch {} is upper", port.getPortId(), switchNode.getMac());
                    return;
                }
                // Upper port already exist, consider multi-uplink situation
                logger.debug("Both {} and {} of switch {} is upper port, use the first one", switchNode.getUpperPort().getPortId()
                        , port.getPortId(), switchNode.getMac());
            }
            logger.debug("port {} of switch {} is not upper", port.getPortId(), switchNode.getMac());
            port.setUpper(false);
        }
        // A leaf by default. The loop clears the flag on the first other remaining switch this
        // port has learned.
        port.setLeaf(true);
        for (String neighMac : currentRemainSwitches) {
            if (port.getFdbMacs().contains(neighMac)) {
                if (!switchNode.getMac().equals(neighMac)) {
                    // The port containing neighbor mac, then the port is not a leaf
                    port.setLeaf(false);
                    break;
                }
            }
        }
    }

    /**
     * This function checks whether fdbMacs contains any of the macs in candidateMacList
     */
    private static boolean containsAny(Set<String> fdbMacs, List<String> candidateMacList) {
        // Stops at the first match. An empty candidate list gives false.
        for (String mac : candidateMacList) {
            if (fdbMacs.contains(mac)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the learned MACs include any key of the given map other than the switch's own MAC.
     * Example: for switch S with map {S, T}, a port that has learned T returns true, and one that
     * has learned only S returns false.
     */
    private static boolean hasUndetectedSwitch(Map<String, SwitchNode> currentRemainSwitches,
                                               Set<String> fdbMacs,
                                               String mac) {
        for (String switchMac : currentRemainSwitches.keySet()) {
            if (fdbMacs.contains(switchMac) && !switchMac.equals(mac)) {
                logger.trace("fdb macs contain un detect switch {}", switchMac);
                return true;
            }
        }
        return false;
    }

    /**
     * Guava throws for a node not in the graph, so each caller makes sure the node is present
     * first, either through an earlier add or a contains check.
     */
    private static boolean hasPredecessor(AbstractNode node, MutableNetwork<AbstractNode, BaseEdge> network) {
        // node already linked upward in topology
        if (!CollectionUtils.isEmpty(network.predecessors(node))) {
            return true;
        }

        return false;
    }

    /**
     * Each switch passed here must have a non-null upper port. That holds because candidates are
     * exactly the switches classification gave one. Switches not yet in the graph are added as
     * lone nodes so they are not lost.
     */
    private static void resetUpperPorts(Map<String, SwitchNode> generateMap,
                                        MutableNetwork<AbstractNode, BaseEdge> network) {
        for (SwitchNode remainNode : generateMap.values()) {
            remainNode.getUpperPort().setUpper(false);
            remainNode.setUpperPort(null);
            if (!network.nodes().contains(remainNode)) {
                network.addNode(remainNode);
            }
        }
    }
}
