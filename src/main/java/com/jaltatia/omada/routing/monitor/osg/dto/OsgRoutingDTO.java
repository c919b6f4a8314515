/*
 * Carries one gateway route taken from an inform routing table: its sequence id, interface name,
 * metric, destination list and next hop. Values are read once in the constructor and exposed only
 * through getters, with the destination list held as an immutable copy.
 */
package com.jaltatia.omada.routing.monitor.osg.dto;

import com.google.common.collect.ImmutableList;
import com.jaltatia.omada.device.message.manage.inform.osg.OsgRoutingTable;

public class OsgRoutingDTO {

    /**
     * Set from the table's id, which the inform handler assigns as the route's 1-based position;
     * OsgRoutingCache sorts by it.
     */
    private Integer id;

    private String interfaceName;

    /**
     * The metric of the route.
     */
    protected Integer metric;

    /**
     * The IP address or range of the destination network.
     */
    protected ImmutableList<String> destinationIp;

    /**
     * The IP address of the next hop.
     */
    protected String nextHop;

    public OsgRoutingDTO(OsgRoutingTable osgRoutingTable) {
        // A null table yields a DTO whose every field is null.
        if (osgRoutingTable == null) {
            return;
        }
        this.id = osgRoutingTable.getId();
        this.interfaceName = osgRoutingTable.getInterfaceName();
        this.destinationIp = ImmutableList.copyOf(osgRoutingTable.getDestinationIp());
        this.nextHop = osgRoutingTable.getNextHop();
        this.metric = osgRoutingTable.getMetric();
    }

    public Integer getId() {
        return id;
    }

    public String getInterfaceName() {
        return interfaceName;
    }

    public Integer getMetric() {
        return metric;
    }

    public ImmutableList<String> getDestinationIp() {
        return destinationIp;
    }

    public String getNextHop() {
        return nextHop;
    }

    @Override
    public String toString() {
        return "OsgRoutingDTO(id=" + this.getId() + ", interfaceName=" + this.getInterfaceName()
                + ", metric=" + this.getMetric() + ", destinationIp=" + this.getDestinationIp()
                + ", nextHop=" + this.getNextHop() + ")";
    }
}
