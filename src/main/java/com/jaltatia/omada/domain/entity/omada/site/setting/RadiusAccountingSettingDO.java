/*
 * Maps RADIUS accounting options to the sitesetting collection: an enable flag, server address,
 * port, password, and whether and how often interim updates are sent. It declares no id, key, site
 * or type alias of its own, so the caller's queries alone decide which document it reads and
 * writes. Accessors pass every value through unchanged.
 */
package com.jaltatia.omada.domain.entity.omada.site.setting;

import org.apache.commons.lang.builder.ReflectionToStringBuilder;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "sitesetting")
public class RadiusAccountingSettingDO {

    @Field("radius_acct_enable")
    private Boolean radiusAcctEnable;

    @Field("radius_acct_server_ip")
    private String radiusAcctServerIp;

    @Field("radius_acct_port")
    private Integer radiusAcctPort;

    @Field("radius_acct_password")
    private String radiusAcctPassword;

    @Field("interim_update_enable")
    private Boolean interimUpdateEnable;

    /**
     * Held as a Long, with no unit stated in this class; a missing stored value reads back as
     * null, not zero.
     */
    @Field("interim_update_interval")
    private Long interimUpdateInterval;

    /**
     * Reflection prints every declared field with its current value, so the output mirrors what is
     * stored.
     */
    @Override
    public String toString() {
        return ReflectionToStringBuilder.reflectionToString(this);
    }

    public Boolean getRadiusAcctEnable() {
        return radiusAcctEnable;
    }

    public void setRadiusAcctEnable(Boolean radiusAcctEnable) {
        this.radiusAcctEnable = radiusAcctEnable;
    }

    public String getRadiusAcctServerIp() {
        return radiusAcctServerIp;
    }

    public void setRadiusAcctServerIp(String radiusAcctServerIp) {
        this.radiusAcctServerIp = radiusAcctServerIp;
    }

    public Integer getRadiusAcctPort() {
        return radiusAcctPort;
    }

    public void setRadiusAcctPort(Integer radiusAcctPort) {
        this.radiusAcctPort = radiusAcctPort;
    }

    public String getRadiusAcctPassword() {
        return radiusAcctPassword;
    }

    public void setRadiusAcctPassword(String radiusAcctPassword) {
        this.radiusAcctPassword = radiusAcctPassword;
    }

    public Boolean getInterimUpdateEnable() {
        return interimUpdateEnable;
    }

    public void setInterimUpdateEnable(Boolean interimUpdateEnable) {
        this.interimUpdateEnable = interimUpdateEnable;
    }

    public Long getInterimUpdateInterval() {
        return interimUpdateInterval;
    }

    public void setInterimUpdateInterval(Long interimUpdateInterval) {
        this.interimUpdateInterval = interimUpdateInterval;
    }


}
