/*
 * Read-only style view of one link aggregation group's live status, produced from an
 * OswLagStatusDTO by fromDTO and otherwise a plain getter/setter bean. tx and rx are Long while
 * the other numeric fields are Integer; all are boxed, so values absent from the source stay null.
 */
package com.jaltatia.omada.apigateway.api.service.device.dto.osw;

import com.jaltatia.omada.device.monitor.cache.inform.osw.OswLagStatusDTO;

import java.util.Set;

import org.springframework.beans.BeanUtils;

public class OswLagStatusVO {

    private Integer lagId;
    private Integer linkStatus;
    private Integer linkSpeed;
    private Integer duplex;
    private Long tx;
    private Long rx;
    private Integer lagType;
    private Set<Integer> ports;

    /**
     * Returns null for null input; otherwise BeanUtils.copyProperties matches properties by name,
     * copying each one the DTO can read and this class can write with a compatible type.
     * Properties the DTO lacks stay null here, and values are copied by reference, so ports holds
     * whatever Set the DTO getter returned rather than a clone made by BeanUtils.
     */
    public static OswLagStatusVO fromDTO(OswLagStatusDTO lagStatusDTO) {
        if (lagStatusDTO == null) {
            return null;
        }

        OswLagStatusVO lagStatusVO = new OswLagStatusVO();

        BeanUtils.copyProperties(lagStatusDTO, lagStatusVO);
        return lagStatusVO;
    }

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
        return "OswLagStatusVO(lagId=" + this.getLagId() + ", linkStatus=" + this.getLinkStatus() + ", linkSpeed=" + this.getLinkSpeed() + ", duplex=" + this.getDuplex() + ", tx=" + this.getTx() + ", rx=" + this.getRx() + ", lagType=" + this.getLagType() + ", ports=" + this.getPorts() + ")";
    }
}
