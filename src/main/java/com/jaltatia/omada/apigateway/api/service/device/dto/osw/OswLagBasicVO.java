/*
 * Minimal link aggregation input carrying a required lagId, an optional set of port numbers and a
 * lagType annotated with the values 1 and 2. Ports are held in a Set, so duplicate port numbers
 * collapse and input order is not kept.
 */
package com.jaltatia.omada.apigateway.api.service.device.dto.osw;

import com.jaltatia.omada.common.spring.validate.anons.NumberSet;

import java.util.Set;

import javax.validation.constraints.NotNull;

public class OswLagBasicVO {

    @NotNull(message = "lagSetting parameter [lagId] should not be null")
    private Integer lagId;

    private Set<Integer> ports;

    @NumberSet(value = { 1, 2 }, message = "lagSetting parameter [lagType] should be 1 or 2")
    private Integer lagType;

    public Integer getLagId() {
        return lagId;
    }

    public Set<Integer> getPorts() {
        return ports;
    }

    public Integer getLagType() {
        return lagType;
    }

    public void setLagId(Integer lagId) {
        this.lagId = lagId;
    }

    public void setPorts(Set<Integer> ports) {
        this.ports = ports;
    }

    public void setLagType(Integer lagType) {
        this.lagType = lagType;
    }

    @Override
    public String toString() {
        return "OswLagBasicVO(lagId=" + this.getLagId() + ", ports=" + this.getPorts() + ", lagType=" + this.getLagType() + ")";
    }
}
