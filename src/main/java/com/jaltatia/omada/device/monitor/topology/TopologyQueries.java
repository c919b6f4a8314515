/*
 * Read-only static queries over a Guava Network whose edges run from a switch toward the devices
 * below it, so predecessors are treated as uplink neighbours and successors as downlink ones.
 * Callers can find a node by MAC, get a switch's upstream neighbour, group its downstream
 * neighbours by the port id taken from each connecting edge, or collect the port ids of its uplink
 * and outgoing switch and AP edges. No helper changes the network; when nothing is found they log
 * and return null, an empty map or a partly filled set.
 */
package com.jaltatia.omada.device.monitor.topology;

import com.google.common.graph.Network;
import com.jaltatia.omada.device.monitor.topology.edge.BaseEdge;
import com.jaltatia.omada.device.monitor.topology.edge.BaseSwitchEdge;
import com.jaltatia.omada.device.monitor.topology.edge.SwitchApEdge;
import com.jaltatia.omada.device.monitor.topology.edge.SwitchSwitchEdge;
import com.jaltatia.omada.device.monitor.topology.node.AbstractNode;
import com.jaltatia.omada.device.monitor.topology.node.SwitchNode;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

public class TopologyQueries {
    private static final Logger logger = LoggerFactory.getLogger(TopologyQueries.class);

    /**
     * 计算指定交换机的上联端口及所有下联端口
     */
    static Set<Integer> collectDownstreamPortIds(SwitchNode node, Network<AbstractNode, BaseEdge> network) {
        // The switch's own uplink port goes in first, if known, so the result holds both
        // directions; the overload then adds into this same set, so a repeated port collapses,
        // e.g. uplink 1 with edges on ports 3 and 3 gives {1, 3}.
        Set<Integer> set = new HashSet<>(16);
        if (node.getUpperPort() != null) {
            set.add(node.getUpperPort().getPortId());
        }

        collectDownstreamPortIds(node, network, set);
        return set;
    }

    /**
     * Adds into the caller's set rather than returning a new one; outgoing edges of any other type
     * add nothing.
     */
    static void collectDownstreamPortIds(SwitchNode node, Network<AbstractNode, BaseEdge> network, Set<Integer> set) {
        Set<BaseEdge> outEdges = network.outEdges(node);
        if (CollectionUtils.isEmpty(outEdges)) {
            logger.debug("no outEdges found for {}", node.getMac());
            return;
        }

        outEdges.forEach(edge -> {
            if (edge instanceof SwitchSwitchEdge) {
                // The port id comes from the edge's up-link port, the same field
                // getDownlinkPortMap uses as this switch's downlink port key.
                set.add(((SwitchSwitchEdge) edge).getUpLink().getPortId());
            } else if (edge instanceof SwitchApEdge) {
                set.add(((SwitchApEdge) edge).getUpLink().getPortId());
            }
        });
    }

    /**
     * 根据mac地址从拓扑中寻找设备节点
     */
    static AbstractNode findNodeByMac(Network<AbstractNode, BaseEdge> network, String mac) {
        // Linear scan that returns the first node whose MAC matches; mac must be non-null because
        // equals is called on it.
        Set<AbstractNode> nodes = network.nodes();
        if (CollectionUtils.isEmpty(nodes)) {
            logger.debug("no device in topology");
            return null;
        }

        for (AbstractNode node : nodes) {
            if (mac.equals(node.getMac())) {
                return node;
            }
        }

        logger.warn("Failed to found {} in topology", mac);
        return null;
    }

    /**
     * Predecessors are the nodes with an edge into this switch; the result is null when there are
     * none.
     */
    static AbstractNode getUplinkNode(Network<AbstractNode, BaseEdge> network, SwitchNode node) {
        Set<AbstractNode> nodes = network.predecessors(node);
        if (CollectionUtils.isEmpty(nodes)) {
            logger.debug("no uplink device found for switch {}", node.getMac());
            return null;
        }

        logger.debug("predecessors of {} is {}", node.getMac(), nodes);

        if (nodes.size() > 1) {
            logger.warn("{} uplink devices found for switch {}", nodes.size(), node.getMac());
        }

        // With several predecessors, only a warning is logged and whichever comes first in the
        // set's iteration order is returned.
        return nodes.iterator().next();
    }

    /**
     * Builds port id -> successor nodes reached through that port, so several neighbours can share
     * a port, e.g. A and B on port 5 and C on port 7 give {5: [A, B], 7: [C]}.
     */
    static Map<Integer, Set<AbstractNode>> getDownlinkPortMap(Network<AbstractNode, BaseEdge> network, SwitchNode node) {
        Set<AbstractNode> successors = network.successors(node);
        if (CollectionUtils.isEmpty(successors)) {
            // The empty map is immutable, so callers must not add to a result for a switch with no
            // successors.
            return Collections.emptyMap();
        }

        SwitchNode.Port port = null;
        Set<AbstractNode> set = null;
        Map<Integer, Set<AbstractNode>> map = new HashMap<>(16);
        for (AbstractNode successor : successors) {
            // A successor is skipped, with an error log, when the edge is missing, is not a
            // BaseSwitchEdge, or has no up-link port; the remaining successors are still mapped.
            BaseEdge edge = network.edgeConnectingOrNull(node, successor);
            if (edge == null) {
                logger.error("no edge found from {} to {}", node.getMac(), successor.getMac());
                continue;
            }

            if (!(edge instanceof BaseSwitchEdge)) {
                logger.error("Invalid edge type {} found from {} to {}", edge.getClass(), node.getMac(), successor.getMac());
                continue;
            }

            port = ((BaseSwitchEdge) edge).getUpLink();
            if (port == null) {
                logger.error("no uplink port found in edge from {} to {}", node.getMac(), successor.getMac());
                continue;
            }

            // Get-or-create: a new set is made only on a port's first successor and the put stores
            // it back under that port.
            set = map.get(port.getPortId());
            if (set == null) {
                set = new HashSet<>(16);
            }
            set.add(successor);
            map.put(port.getPortId(), set);
        }

        return map;
    }
}
