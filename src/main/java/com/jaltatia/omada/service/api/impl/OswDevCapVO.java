/*
 * Builds a capability view of a switch from its stored capability record. fromDO copies same-named
 * properties with Spring BeanUtils, then overwrites three flags with values derived from the
 * record. The limit fields (mirror groups, mirrored ports, LAG count and members, PoE port count)
 * pass through unchanged. poeSupport, supportClearCounters and supportBt are computed booleans
 * rather than raw copies of record fields.
 */
package com.jaltatia.omada.service.api.impl;

import com.jaltatia.omada.common.constant.LimitConstants;
import com.jaltatia.omada.device.monitor.util.PoeLimitChecker;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswDevCapDO;

import org.springframework.beans.BeanUtils;

public class OswDevCapVO {

    private Integer maxMirrorGroup;

    private Integer maxMirroredPort;

    private Integer maxLagNum;

    private Integer maxLagMember;

    private Integer poePortNum;

    /**
     * 是否支持Poe
     */
    private Boolean poeSupport;

    /**
     * 是否支持清除计数器
     */
    private Boolean supportClearCounters;

    /**
     * 是否支持 BT
     */
    private Boolean supportBt;

    /**
     * Returns null for a null record, so an absent record maps to an absent view. The three
     * setters must run after copyProperties: a same-named, type-compatible property in the record
     * would otherwise keep its copied value, and the calls here replace it.
     */
    public static OswDevCapVO fromDO(OswDevCapDO devCapDO) {
        if (devCapDO == null) {
            return null;
        }
        OswDevCapVO devCapVO = new OswDevCapVO();
        BeanUtils.copyProperties(devCapDO, devCapVO);
        // PoE support means at least one PoE port: a port count of null or 0 gives false, and 8
        // gives true.
        devCapVO.setPoeSupport(devCapDO.getPoePortNum() != null && devCapDO.getPoePortNum() > 0);
        // Calling equals on the constant keeps a missing record value from throwing, and any value
        // other than SUPPORTED, including null, yields false.
        devCapVO.setSupportClearCounters(LimitConstants.SUPPORTED.equals(devCapDO.getSupportClearCounters()));
        // The BT flag comes from the PoE limit checker applied to the whole record, not from a
        // single field copied here.
        devCapVO.setSupportBt(PoeLimitChecker.supportsHighPoe(devCapDO));
        return devCapVO;
    }

    public Integer getMaxMirrorGroup() {
        return this.maxMirrorGroup;
    }

    public Integer getMaxMirroredPort() {
        return this.maxMirroredPort;
    }

    public Integer getMaxLagNum() {
        return this.maxLagNum;
    }

    public Integer getMaxLagMember() {
        return this.maxLagMember;
    }

    public Integer getPoePortNum() {
        return this.poePortNum;
    }

    public Boolean getPoeSupport() {
        return this.poeSupport;
    }

    public Boolean getSupportClearCounters() {
        return this.supportClearCounters;
    }

    public Boolean getSupportBt() {
        return this.supportBt;
    }

    public void setMaxMirrorGroup(Integer maxMirrorGroup) {
        this.maxMirrorGroup = maxMirrorGroup;
    }

    public void setMaxMirroredPort(Integer maxMirroredPort) {
        this.maxMirroredPort = maxMirroredPort;
    }

    public void setMaxLagNum(Integer maxLagNum) {
        this.maxLagNum = maxLagNum;
    }

    public void setMaxLagMember(Integer maxLagMember) {
        this.maxLagMember = maxLagMember;
    }

    public void setPoePortNum(Integer poePortNum) {
        this.poePortNum = poePortNum;
    }

    public void setPoeSupport(Boolean poeSupport) {
        this.poeSupport = poeSupport;
    }

    public void setSupportClearCounters(Boolean supportClearCounters) {
        this.supportClearCounters = supportClearCounters;
    }

    public void setSupportBt(Boolean supportBt) {
        this.supportBt = supportBt;
    }

    @Override
    public String toString() {
        return "OswDevCapVO(maxMirrorGroup=" + this.getMaxMirrorGroup() + ", maxMirroredPort=" + this.getMaxMirroredPort() + ", maxLagNum=" + this.getMaxLagNum() + ", maxLagMember=" + this.getMaxLagMember() + ", poePortNum=" + this.getPoePortNum() + ", poeSupport=" + this.getPoeSupport() + ", supportClearCounters=" + this.getSupportClearCounters() + ", supportBt=" + this.getSupportBt() + ")";
    }
}
