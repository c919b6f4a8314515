/*
 * Builds one switch port configuration message from the set of port numbers it applies to and one
 * optional part per feature. Each part is its own class under its own JSON key, and null parts are
 * left out of the JSON. clone gives a copy whose port set and feature parts are new objects, so
 * the copy can be edited while the original stays as it was. equals, hashCode and toString cover
 * all fields by reflection.
 */
package com.jaltatia.omada.device.message.manage.config.osw.port;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.collect.Sets;
import com.jaltatia.omada.device.message.CommonCloneable;

import java.util.Set;

import lombok.Data;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

@Data
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class OswPortConfig  extends CommonCloneable {

    /**
     * This is a Set, so a port number listed twice in the JSON is kept only once.
     */
    @JsonProperty("portList")
    private Set<Integer> portList;

    @JsonProperty("port")
    private OswPortBasic port;

    @JsonProperty("poe")
    private OswPortPoe poe;

    @JsonProperty("vlan")
    private OswPortVlan vlan;

    @JsonProperty("voiceVlan")
    private OswPortVoiceVlan voiceVlan;

    @JsonProperty("dot1x")
    private OswPortDot1x dot1x;

    @JsonProperty("portIsolation")
    private OswPortIsolation portIsolation;

    @JsonProperty("stormCtrl")
    private OswPortStormCtrl stormCtrl;

    @JsonProperty("lldp")
    private OswPortLldp lldp;

    @JsonProperty("bandCtrl")
    private OswPortBandCtrl bandCtrl;

    @JsonProperty("stp")
    private OswPortStp stp;

    @JsonProperty("loopback")
    private OswPortLpd loopback;

    @JsonProperty("igmpSnoop")
    private OswPortIgmpSnoop igmpSnoop;

    @JsonProperty("mirroring")
    private OswPortMirror mirroring;

    @JsonProperty("clearCounters")
    private OswPortClear clearCounters;

    /**
     * Starts from the object that super.clone() returns. It rebuilds the port set as a new HashSet
     * and replaces each non-null feature part with that part's own clone(). A null part stays
     * null.
     */
    @Override
    public Object clone() {
        OswPortConfig clone = (OswPortConfig) super.clone();
        if(clone.getPortList() != null){
            // create a new set
            clone.setPortList(Sets.newHashSet(clone.getPortList()));
        }
        // The casts are needed because clone() is declared to return Object. A new feature field
        // needs its own line here; otherwise the copy keeps whatever super.clone() put there.
        clone.port = port == null ? null : (OswPortBasic)port.clone();
        clone.poe = poe == null ? null : (OswPortPoe)poe.clone();
        clone.vlan = vlan == null ? null : (OswPortVlan)vlan.clone();
        clone.voiceVlan = voiceVlan == null ? null : (OswPortVoiceVlan)voiceVlan.clone();
        clone.dot1x = dot1x == null ? null : (OswPortDot1x)dot1x.clone();
        clone.portIsolation = portIsolation == null ? null : (OswPortIsolation)portIsolation.clone();
        clone.stormCtrl = stormCtrl == null ? null : (OswPortStormCtrl)stormCtrl.clone();
        clone.lldp = lldp == null ? null : (OswPortLldp)lldp.clone();
        clone.bandCtrl = bandCtrl == null ? null : (OswPortBandCtrl)bandCtrl.clone();
        clone.stp = stp == null ? null : (OswPortStp)stp.clone();
        clone.loopback = loopback == null ? null : (OswPortLpd)loopback.clone();
        clone.igmpSnoop = igmpSnoop == null ? null : (OswPortIgmpSnoop)igmpSnoop.clone();
        clone.mirroring = mirroring == null ? null : (OswPortMirror)mirroring.clone();
        clone.clearCounters = clearCounters == null ? null : (OswPortClear)clearCounters.clone();
        return clone;
    }

    /**
     * Reflection also walks the nested parts, so two configs match only when each part's own
     * equals matches too. The port sets compare without regard to order.
     */
    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object obj) {
        return EqualsBuilder.reflectionEquals(this, obj);
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
