/*
 * Describes the VLAN and PoE settings of one access-point LAN port, identified by its lanPort
 * name, as an embedded part of a parent document. It can be built empty for the mapper or filled
 * in one call through the all-arguments constructor. Getters and setters pass values through
 * unchanged.
 */
package com.jaltatia.omada.domain.entity.omada.device.eap;

import org.springframework.data.mongodb.core.mapping.Field;

public class ApLanPortSettingDO {

    @Field("lan_port")
    private String lanPort;

    @Field("support_vlan")
    private Boolean supportVlan;

    /**
     * The stored key is "local_vlan_Enable" with a capital E. MongoDB keys are case-sensitive, so
     * this spelling must match stored documents exactly.
     */
    @Field("local_vlan_Enable")
    private Boolean localVlanEnable;

    /**
     * Read together with localVlanEnable. Whether this id applies when that flag is false or null
     * is left to callers.
     */
    @Field("local_vlan_id")
    private Integer localVlanId;

    @Field("support_poe")
    private Boolean supportPoe;

    @Field("poe_out_enable")
    private Boolean poeOutEnable;

    /**
     * Leaves every field null. The mapper uses this constructor and then fills the fields from the
     * stored keys.
     */
    public ApLanPortSettingDO() {
    }

    /**
     * Arguments go in the same order as the fields, and each is stored as given, nulls included.
     */
    public ApLanPortSettingDO(String lanPort, Boolean supportVlan, Boolean localVlanEnable, Integer localVlanId, Boolean supportPoe, Boolean poeOutEnable) {
        this.lanPort = lanPort;
        this.supportVlan = supportVlan;
        this.localVlanEnable = localVlanEnable;
        this.localVlanId = localVlanId;
        this.supportPoe = supportPoe;
        this.poeOutEnable = poeOutEnable;
    }

    public String getLanPort() {
        return this.lanPort;
    }

    public Boolean getSupportVlan() {
        return this.supportVlan;
    }

    public Boolean getLocalVlanEnable() {
        return this.localVlanEnable;
    }

    public Integer getLocalVlanId() {
        return this.localVlanId;
    }

    public Boolean getSupportPoe() {
        return this.supportPoe;
    }

    public Boolean getPoeOutEnable() {
        return this.poeOutEnable;
    }

    public void setLanPort(String lanPort) {
        this.lanPort = lanPort;
    }

    public void setSupportVlan(Boolean supportVlan) {
        this.supportVlan = supportVlan;
    }

    public void setLocalVlanEnable(Boolean localVlanEnable) {
        this.localVlanEnable = localVlanEnable;
    }

    public void setLocalVlanId(Integer localVlanId) {
        this.localVlanId = localVlanId;
    }

    public void setSupportPoe(Boolean supportPoe) {
        this.supportPoe = supportPoe;
    }

    public void setPoeOutEnable(Boolean poeOutEnable) {
        this.poeOutEnable = poeOutEnable;
    }

    public String toString() {
        return "ApLanPortSettingDO(lanPort=" + this.getLanPort() + ", supportVlan=" + this.getSupportVlan() + ", localVlanEnable=" + this.getLocalVlanEnable() + ", localVlanId=" + this.getLocalVlanId() + ", supportPoe=" + this.getSupportPoe() + ", poeOutEnable=" + this.getPoeOutEnable() + ")";
    }
}
