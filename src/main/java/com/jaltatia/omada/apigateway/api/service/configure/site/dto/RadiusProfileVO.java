package com.jaltatia.omada.apigateway.api.service.configure.site.dto;

import com.jaltatia.omada.domain.entity.omada.site.RadiusProfileDO;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;

import org.hibernate.validator.constraints.Range;
import org.springframework.beans.BeanUtils;

/**
 * Request and response shape for a RADIUS profile. The constraints below apply only when a caller
 * runs Bean Validation. The accounting and interim-update fields have no constraints, and no
 * cross-field rule ties them to radiusAccountingEnable.
 */
public class RadiusProfileVO {
    private String radiusProfileId;

    @NotNull(message = "Radius profile name should not be null")
    private String name;

    @NotNull(message = "Radius server ip should not be null")
    private String radiusServerIp;

    @NotNull(message = "Radius port should not be null")
    @Range(min = 0, max = 65535, message = "RadiusPort is from 0 to 65535.")
    private Integer radiusPort;

    @NotNull(message = "RadiusPwd should not be null")
    @Pattern(regexp = "^[\\041-\\0176]{1,128}$", message = "RADIUS password should be 1~128 visible ASCII characters.")
    private String radiusPwd;

    @NotNull(message = "RadiusAccountingEnable should not be null")
    private Boolean radiusAccountingEnable;

    /**
     * This field and the accounting fields below stay null unless a caller or the DO copy sets
     * them, and nothing in this class checks their values or ranges.
     */
    private Boolean interimUpdateEnable;

    private Integer interimUpdateInterval;

    private String accountingServerIp;

    private Integer accountingServerPort;

    private String accountingServerPwd;

    @NotNull(message = "wireVlanAssignment should not be null")
    private Boolean wirelessVlanAssignment;

    /**
     * Copies every property whose name matches from the DO. The VO has no id property, so the DO's
     * id is set explicitly as radiusProfileId. A null input gives null.
     */
    public static RadiusProfileVO fromDO(RadiusProfileDO radiusProfileDO) {
        if (radiusProfileDO == null) return null;
        RadiusProfileVO vo = new RadiusProfileVO();
        BeanUtils.copyProperties(radiusProfileDO, vo);
        vo.setRadiusProfileId(radiusProfileDO.getId());
        return vo;
    }

    /**
     * Reverse copy by matching property names. Unlike fromDO, this method does not map
     * radiusProfileId onto the DO's id.
     */
    public static RadiusProfileDO toDO(RadiusProfileVO radiusProfileVO) {
        if (radiusProfileVO == null) return null;
        RadiusProfileDO rpdo = new RadiusProfileDO();
        // Any DO property with no matching VO getter keeps the value the new RadiusProfileDO
        // instance started with.
        BeanUtils.copyProperties(radiusProfileVO, rpdo);
        return rpdo;
    }

    public String getRadiusProfileId() {
        return radiusProfileId;
    }

    public String getName() {
        return name;
    }

    public String getRadiusServerIp() {
        return radiusServerIp;
    }

    public Integer getRadiusPort() {
        return radiusPort;
    }

    public String getRadiusPwd() {
        return radiusPwd;
    }

    public Boolean getRadiusAccountingEnable() {
        return radiusAccountingEnable;
    }

    public Boolean getInterimUpdateEnable() {
        return interimUpdateEnable;
    }

    public Integer getInterimUpdateInterval() {
        return interimUpdateInterval;
    }

    public String getAccountingServerIp() {
        return accountingServerIp;
    }

    public Integer getAccountingServerPort() {
        return accountingServerPort;
    }

    public String getAccountingServerPwd() {
        return accountingServerPwd;
    }

    public Boolean getWirelessVlanAssignment() {
        return wirelessVlanAssignment;
    }

    public void setRadiusProfileId(String radiusProfileId) {
        this.radiusProfileId = radiusProfileId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRadiusServerIp(String radiusServerIp) {
        this.radiusServerIp = radiusServerIp;
    }

    public void setRadiusPort(Integer radiusPort) {
        this.radiusPort = radiusPort;
    }

    public void setRadiusPwd(String radiusPwd) {
        this.radiusPwd = radiusPwd;
    }

    public void setRadiusAccountingEnable(Boolean radiusAccountingEnable) {
        this.radiusAccountingEnable = radiusAccountingEnable;
    }

    public void setInterimUpdateEnable(Boolean interimUpdateEnable) {
        this.interimUpdateEnable = interimUpdateEnable;
    }

    public void setInterimUpdateInterval(Integer interimUpdateInterval) {
        this.interimUpdateInterval = interimUpdateInterval;
    }

    public void setAccountingServerIp(String accountingServerIp) {
        this.accountingServerIp = accountingServerIp;
    }

    public void setAccountingServerPort(Integer accountingServerPort) {
        this.accountingServerPort = accountingServerPort;
    }

    public void setAccountingServerPwd(String accountingServerPwd) {
        this.accountingServerPwd = accountingServerPwd;
    }

    public void setWirelessVlanAssignment(Boolean wirelessVlanAssignment) {
        this.wirelessVlanAssignment = wirelessVlanAssignment;
    }

    public String toString() {
        // Each password prints as "******" when set and as null when unset, so the output shows
        // only whether a password is present, never its text.
        return "RadiusProfileVO(radiusProfileId=" + this.getRadiusProfileId() + ", name=" + this.getName() + ", radiusServerIp=" + this.getRadiusServerIp() + ", radiusPort=" + this.getRadiusPort() + ", radiusPwd=" + (this.getRadiusPwd() == null ? null : "******") + ", radiusAccountingEnable=" + this.getRadiusAccountingEnable() + ", interimUpdateEnable=" + this.getInterimUpdateEnable() + ", interimUpdateInterval=" + this.getInterimUpdateInterval() + ", accountingServerIp=" + this.getAccountingServerIp() + ", accountingServerPort=" + this.getAccountingServerPort() + ", accountingServerPwd=" + (this.getAccountingServerPwd() == null ? null : "******") + ", wirelessVlanAssignment=" + this.getWirelessVlanAssignment() + ")";
    }
}
