/*
 * Describes one AP LAN port: whether it supports VLAN and PoE, and its local VLAN and PoE output
 * settings. Values are set only through the six-argument constructor; the no-arg one leaves every
 * field null, since all are boxed types. Callers reading the Boolean getters should expect null
 * before unboxing.
 */
package com.jaltatia.omada.backup.overdue.dto.v310.apemberd;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * ap lan port设置
 */
public class LanPortSettingOverdue {
    public LanPortSettingOverdue() {
        super();
    }

    /**
     * Stores each argument as given; nothing ties the VLAN or PoE settings to the support flags.
     */
    public LanPortSettingOverdue(String lanPort, Boolean supportVlan, Boolean localVlanEnable, Integer localVlanId,
                                 Boolean supportPoe, Boolean poeOutEnable) {
        this.lanPort = lanPort;
        this.supportVlan = supportVlan;
        this.localVlanEnable = localVlanEnable;
        this.localVlanId = localVlanId;
        this.supportPoe = supportPoe;
        this.poeOutEnable = poeOutEnable;
    }

    private String lanPort;

    private Boolean supportVlan;

    private Boolean localVlanEnable;

    private Integer localVlanId;

    private Boolean supportPoe;

    private Boolean poeOutEnable;


    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }


    public String getLanPort() {
        return lanPort;
    }

    public Boolean getSupportVlan() {
        return supportVlan;
    }

    public Boolean getLocalVlanEnable() {
        return localVlanEnable;
    }

    public Integer getLocalVlanId() {
        return localVlanId;
    }

    public Boolean getSupportPoe() {
        return supportPoe;
    }

    public Boolean getPoeOutEnable() {
        return poeOutEnable;
    }

}
