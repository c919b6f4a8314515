/*
 * Exposes device capability values as a view object built from ApDevCapDO through transDOToVO,
 * which holds the only logic in the class; every other member reads or writes a single field.
 */
package com.jaltatia.omada.apigateway.api.service.device.dto.eap;

import com.jaltatia.omada.domain.entity.omada.device.eap.ApDevCapDO;

import org.springframework.beans.BeanUtils;

public class ApDevCapVO {

    private Integer supportPa;

    private Integer meshChainNum;

    private Boolean supportOFDMA2g;

    private Boolean supportOFDMA5g;

    /**
     * A null input yields null. Otherwise Spring's copyProperties fills each field whose name
     * matches a readable ApDevCapDO property of a compatible type; fields with no match stay null,
     * so a mismatched type leaves that capability unset.
     */
    public static ApDevCapVO transDOToVO(ApDevCapDO apDevCap) {
        if (apDevCap == null) {
            return null;
        }
        ApDevCapVO apDevCapVO = new ApDevCapVO();
        BeanUtils.copyProperties(apDevCap, apDevCapVO);
        return apDevCapVO;
    }

    public Integer getSupportPa() {
        return supportPa;
    }

    public Integer getMeshChainNum() {
        return meshChainNum;
    }

    public Boolean getSupportOFDMA2g() {
        return supportOFDMA2g;
    }

    public Boolean getSupportOFDMA5g() {
        return supportOFDMA5g;
    }

    public void setSupportPa(Integer supportPa) {
        this.supportPa = supportPa;
    }

    public void setMeshChainNum(Integer meshChainNum) {
        this.meshChainNum = meshChainNum;
    }

    public void setSupportOFDMA2g(Boolean supportOFDMA2g) {
        this.supportOFDMA2g = supportOFDMA2g;
    }

    public void setSupportOFDMA5g(Boolean supportOFDMA5g) {
        this.supportOFDMA5g = supportOFDMA5g;
    }

    /**
     * Prints all four fields in declaration order; unset ones show as null.
     */
    public String toString() {
        return "ApDevCapVO(supportPa=" + this.getSupportPa() + ", meshChainNum=" + this.getMeshChainNum() + ", supportOFDMA2g=" + this.getSupportOFDMA2g() + ", supportOFDMA5g=" + this.getSupportOFDMA5g() + ")";
    }
}
