/*
 * Holds one routing-table entry reported by a switch, copied out of the inform's routing table
 * together with the MAC of the switch that sent it. Values are set only by the constructor and
 * read through getters, which the VO conversion relies on when it copies properties by name.
 */
package com.jaltatia.omada.routing.monitor.osw.dto;

import com.jaltatia.omada.device.message.manage.inform.osw.OswRoutingTable;

public class OswRoutingDTO {

    private String mac;

    private Integer distance;

    protected String destinationIp;

    /**
     * nexthop的ip
     */
    protected String nextHop;

    /**
     * A null entry leaves every field null, mac included, because the early return comes before
     * any assignment.
     */
    public OswRoutingDTO(OswRoutingTable informRouting, String mac) {
        if (informRouting == null) {
            return;
        }
        this.mac = mac;
        this.destinationIp = informRouting.getDestinationIp();
        this.nextHop = informRouting.getNextHop();
        this.distance = informRouting.getDistance();
    }

    public String getMac() {
        return mac;
    }

    public Integer getDistance() {
        return distance;
    }

    public String getDestinationIp() {
        return destinationIp;
    }

    public String getNextHop() {
        return nextHop;
    }

    @Override
    @SuppressWarnings({"squid:S3776","PMD"})
    public String toString() {
        return "OswRoutingDTO(mac=" + this.getMac() + ", distance=" + this.getDistance() + ", destinationIp=" + this.getDestinationIp() + ", nextHop=" + this.getNextHop() + ")";
    }
}
