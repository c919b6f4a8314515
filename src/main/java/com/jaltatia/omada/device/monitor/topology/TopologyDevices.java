/*
 * Holds the devices found in one site for a topology pass: an optional gateway, switches and APs
 * keyed by MAC by the factory's put calls, and an optional OmadacNode. The constructor wraps
 * non-null maps in unmodifiable views and keeps null maps as null, so null means no device of that
 * kind was seen. The getters return those views unchanged.
 */
package com.jaltatia.omada.device.monitor.topology;

import com.jaltatia.omada.device.monitor.topology.node.ApNode;
import com.jaltatia.omada.device.monitor.topology.node.GatewayNode;
import com.jaltatia.omada.device.monitor.topology.node.OmadacNode;
import com.jaltatia.omada.device.monitor.topology.node.SwitchNode;

import java.util.Collections;
import java.util.Map;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Description: Provide fetch one device or isEmpty method
 */
public class TopologyDevices {
    private static final Logger LOG = LoggerFactory.getLogger(TopologyDevices.class);

    @Nullable
    private GatewayNode gateway;

    @Nullable
    private Map<String, SwitchNode> switchMap;

    @Nullable
    private Map<String, ApNode> apMap;

    @Nullable
    private OmadacNode omadacNode;

    /**
     * Constructor
     */
    TopologyDevices(GatewayNode gateway, Map<String, SwitchNode> switchMap, Map<String, ApNode> apMap, OmadacNode omadacNode) {
        // Collections.unmodifiableMap returns a read-only view rather than a copy, so later
        // changes to the caller's map still show through. A null map is kept as null rather than
        // replaced with an empty map.
        this.gateway = gateway;
        if (switchMap != null) {
            this.switchMap = Collections.unmodifiableMap(switchMap);
        } else {
            this.switchMap = null;
        }
        if (apMap != null) {
            this.apMap = Collections.unmodifiableMap(apMap);
        } else {
            this.apMap = null;
        }
        this.omadacNode = omadacNode;
    }

    /**
     * Method to check if topology devices is empty
     *
     * @return true if is empty
     */
    public boolean isEmpty() {
        // The OmadacNode is ignored here, so an instance holding only the local node still counts
        // as empty. An AP map that exists but has no entries makes the instance non-empty.
        return this.gateway == null && this.switchMap == null && this.apMap == null;
    }

    /**
     * Gateway
     *
     * @return gateway
     */
    @Nullable
    public GatewayNode getGateway() {
        return this.gateway;
    }

    /**
     * SwitchMap
     *
     * @return switchMap
     */
    @Nullable
    public Map<String, SwitchNode> getSwitchMap() {
        return this.switchMap;
    }

    /**
     * ApMap
     *
     * @return ApMap
     */
    @Nullable
    public Map<String, ApNode> getApMap() {
        return this.apMap;
    }

    /**
     * OmadacNode
     *
     * @return OmadacNode
     */
    @Nullable
    public OmadacNode getOmadacNode() {
        return this.omadacNode;
    }

    @Override
    public String toString() {
        return "TopologyDevices(gateway=" + this.getGateway() + ", switchMap=" + this.getSwitchMap() + ", apMap=" + this.getApMap() + ", omadacNode=" + this.getOmadacNode() + ")";
    }

}
