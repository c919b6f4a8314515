/*
 * Mutable bean holding the status of one link aggregation group on a switch: link state, speed,
 * duplex, byte counters, group type and member ports. All fields are boxed, so any value never set
 * stays null and prints as null in toString.
 */
package com.jaltatia.omada.device.monitor.cache.inform.osw;

import java.util.Set;

public class OswLagStatusDTO {

    private Integer lagId;
    private Integer linkStatus;
    private Integer linkSpeed;
    private Integer duplex;
    private Long tx;
    private Long rx;
    private Integer lagType;
    /**
     * Member port numbers; as a Set, a port listed twice is kept once, and setPorts stores the set
     * it is given rather than a copy.
     */
    private Set<Integer> ports;

    public Integer getLagId() {
        return lagId;
    }

    public Integer getLinkStatus() {
        return linkStatus;
    }

    public Integer getLinkSpeed() {
        return linkSpeed;
    }

    public Integer getDuplex() {
        return duplex;
    }

    public Long getTx() {
        return tx;
    }

    public Long getRx() {
        return rx;
    }

    public Integer getLagType() {
        return lagType;
    }

    public Set<Integer> getPorts() {
        return ports;
    }

    public void setLagId(Integer lagId) {
        this.lagId = lagId;
    }

    public void setLinkStatus(Integer linkStatus) {
        this.linkStatus = linkStatus;
    }

    public void setLinkSpeed(Integer linkSpeed) {
        this.linkSpeed = linkSpeed;
    }

    public void setDuplex(Integer duplex) {
        this.duplex = duplex;
    }

    public void setTx(Long tx) {
        this.tx = tx;
    }

    public void setRx(Long rx) {
        this.rx = rx;
    }

    public void setLagType(Integer lagType) {
        this.lagType = lagType;
    }

    public void setPorts(Set<Integer> ports) {
        this.ports = ports;
    }

    @Override
    public String toString() {
        // Reads through the getters rather than the fields, so a subclass overriding a getter
        // changes the output.
        return "OswLagStatusDTO(lagId=" + this.getLagId() + ", linkStatus=" + this.getLinkStatus() + ", linkSpeed=" + this.getLinkSpeed() + ", duplex=" + this.getDuplex() + ", tx=" + this.getTx() + ", rx=" + this.getRx() + ", lagType=" + this.getLagType() + ", ports=" + this.getPorts() + ")";
    }
}
