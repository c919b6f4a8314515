/*
 * Input bean for switch configuration whose values are checked by Bean Validation annotations. The
 * MAC-list checks belong only to SwitchConfigGroup, while the other constraints declare no group
 * and so fall in the Default group, meaning which checks run depends on the groups the caller asks
 * the validator for. The getters and setters themselves check nothing.
 */
package com.jaltatia.omada.apigateway.api.service.device.dto.osw;

import com.jaltatia.omada.apigateway.api.service.device.dto.IpSettingVO;
import com.jaltatia.omada.apigateway.api.validation.group.SwitchConfigGroup;
import com.jaltatia.omada.common.spring.validate.anons.NumberSet;

import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;
import javax.validation.constraints.Size;

public class OswConfigVO {

    /**
     * Both checks run only when SwitchConfigGroup is requested; they reject null and an empty
     * list, e.g. [] fails the size check, but no element is inspected, so duplicate or malformed
     * MAC strings pass.
     */
    @NotNull(groups = SwitchConfigGroup.class, message = "Parameter [switchMacList] should not be null")
    @Size(min = 1, groups = SwitchConfigGroup.class, message = "Parameter [switchMacList] should contain at least one switch MAC")
    private List<String> switchMacList;

    @Pattern(regexp = "^[\\041-\\0176]$|^[\\041-\\0176][\\040-\\0176]{0,126}[\\041-\\0176]$", message = "Parameter [name] should be 1 ~ 128 visible ASCII characters")
    private String name;

    @NumberSet(value = { 0, 1, 2 }, message = "Parameter [ledSetting] should be 0 or 1 or 2")
    private Integer ledSetting;

    private String mvlanNetworkId;

    @Valid
    private IpSettingVO ipSetting;

    private Boolean loopbackDetectEnable;

    @NumberSet(value = { 0, 1, 2 }, message = "Parameter [stp] should be 0 or 1 or 2")
    private Integer stp;

    @Valid
    private OswSnmpVO snmp;

    /**
     * The 16 listed values are the multiples of 4096 from 0 to 61440 in hex: 0x1000 is 4096,
     * 0x8000 is 32768 and 0xF000 is 61440, so 4097 or 65536 is not in the set.
     */
    @NumberSet(value = { 0x0000, 0x1000, 0x2000, 0x3000, 0x4000, 0x5000, 0x6000, 0x7000, 0x8000, 0x9000, 0xA000,
            0xB000, 0xC000, 0xD000, 0xE000, 0xF000 }, message = "Parameter [priority] should be an integer between 0 and 61440 and divisible by 4096.")
    private Integer priority;

    /**
     * tagIds, like mvlanNetworkId and loopbackDetectEnable, carries no constraint, so null or an
     * empty list passes validation.
     */
    private List<String> tagIds;

    public List<String> getSwitchMacList() {
        return switchMacList;
    }

    public String getName() {
        return name;
    }

    public Integer getLedSetting() {
        return ledSetting;
    }

    public String getMvlanNetworkId() {
        return mvlanNetworkId;
    }

    public IpSettingVO getIpSetting() {
        return ipSetting;
    }

    public Boolean getLoopbackDetectEnable() {
        return loopbackDetectEnable;
    }

    public Integer getStp() {
        return stp;
    }

    public OswSnmpVO getSnmp() {
        return snmp;
    }

    public Integer getPriority() {
        return priority;
    }

    public List<String> getTagIds() {
        return tagIds;
    }

    public void setSwitchMacList(List<String> switchMacList) {
        this.switchMacList = switchMacList;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLedSetting(Integer ledSetting) {
        this.ledSetting = ledSetting;
    }

    public void setMvlanNetworkId(String mvlanNetworkId) {
        this.mvlanNetworkId = mvlanNetworkId;
    }

    public void setIpSetting(IpSettingVO ipSetting) {
        this.ipSetting = ipSetting;
    }

    public void setLoopbackDetectEnable(Boolean loopbackDetectEnable) {
        this.loopbackDetectEnable = loopbackDetectEnable;
    }

    public void setStp(Integer stp) {
        this.stp = stp;
    }

    public void setSnmp(OswSnmpVO snmp) {
        this.snmp = snmp;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public void setTagIds(List<String> tagIds) {
        this.tagIds = tagIds;
    }

    @Override
    public String toString() {
        return "OswConfigVO(switchMacList=" + this.getSwitchMacList() + ", name=" + this.getName() + ", ledSetting=" + this.getLedSetting() + ", mvlanNetworkId=" + this.getMvlanNetworkId() + ", ipSetting=" + this.getIpSetting() + ", loopbackDetectEnable=" + this.getLoopbackDetectEnable() + ", stp=" + this.getStp() + ", snmp=" + this.getSnmp() + ", priority=" + this.getPriority() + ", tagIds=" + this.getTagIds() + ")";
    }
}
