/*
 * Holds one route read from JSON, with the destination IP, next-hop address and integer distance
 * under the keys "destIp", "nextHop" and "distance".
 */
package com.jaltatia.omada.device.message.manage.inform.osw;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Unlike the port and client classes, this class has no any-setter, so unknown keys are not kept.
 * It also has no equals or hashCode override, so two entries are equal only when they are the same
 * object.
 */
public class OswRoutingTable {
    @JsonProperty("destIp")
    private String destinationIp;
    @JsonProperty("nextHop")
    private String nextHop;
    @JsonProperty("distance")
    private Integer distance;

    public OswRoutingTable() {
    }

    public String getDestinationIp() {
        return destinationIp;
    }

    public String getNextHop() {
        return nextHop;
    }

    public Integer getDistance() {
        return distance;
    }

    public void setDestinationIp(String destinationIp) {
        this.destinationIp = destinationIp;
    }

    public void setNextHop(String nextHop) {
        this.nextHop = nextHop;
    }

    public void setDistance(Integer distance) {
        this.distance = distance;
    }

    @Override
    public String toString() {
        return "OswRoutingTable(destinationIp=" + this.getDestinationIp() + ", nextHop=" + this.getNextHop() + ", distance=" + this.getDistance() + ")";
    }
}
