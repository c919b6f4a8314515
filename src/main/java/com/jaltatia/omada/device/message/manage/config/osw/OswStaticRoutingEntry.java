/*
 * Describes one static route: a list of destinations, a next-hop address and a distance, on top of
 * the fields of BaseListEntry. The Java field names differ from the JSON keys, so the mapping
 * rests on the annotations: destinations travels as destIp and nextHopIp as nextHop.
 */
package com.jaltatia.omada.device.message.manage.config.osw;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.device.message.manage.config.BaseListEntry;

import java.util.List;

public class OswStaticRoutingEntry extends BaseListEntry {
    /**
     * Renaming the field leaves the JSON unchanged because the key comes from the annotation;
     * changing the annotation value changes the wire format.
     */
    @JsonProperty("destIp")
    private List<String> destinations;

    @JsonProperty("nextHop")
    private String nextHopIp;

    @JsonProperty("distance")
    private Integer distance;

    public List<String> getDestinations() {
        return this.destinations;
    }

    public String getNextHopIp() {
        return this.nextHopIp;
    }

    public Integer getDistance() {
        return this.distance;
    }

    public void setDestinations(final List<String> destinations) {
        this.destinations = destinations;
    }

    public void setNextHopIp(final String nextHopIp) {
        this.nextHopIp = nextHopIp;
    }

    public void setDistance(final Integer distance) {
        this.distance = distance;
    }

    @Override
    public String toString() {
        return "OswStaticRoutingEntry(destinations=" + this.getDestinations() +
                ", nextHopIp=" + this.getNextHopIp() +
                ", distance=" + this.getDistance() +
                ")";
    }
}
