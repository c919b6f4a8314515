/*
 * Groups the RADIUS accounting settings: an enable flag, the accounting server's address, port and
 * password, and the interim update settings. It has no @Document or @Id, so it is not mapped to a
 * collection of its own and fits as a nested value inside another document, with each property
 * under the snake_case key its @Field names. Every member is a plain getter or setter with no
 * validation or defaults, so unset properties stay null.
 */
package com.jaltatia.omada.domain.entity.omada.site;

import org.springframework.data.mongodb.core.mapping.Field;

public class RadiusAccountingDO {

    @Field("radius_accounting_enable")
    private Boolean radiusAccountingEnable;

    @Field("accounting_server_ip")
    private String accountingServerIp;

    @Field("accounting_server_port")
    private Integer accountingServerPort;

    /**
     * Kept and returned as a plain string. The class does not override toString, so logging an
     * instance prints only the class name and identity hash, not this value.
     */
    @Field("accounting_server_password")
    private String accountingServerPassword;

    /**
     * 更新使能
     */
    @Field("interim_update_enable")
    private Boolean interimUpdateEnable;

    /**
     * 更新间隔
     */
    @Field("interim_update_interval")
    private Integer interimUpdateInterval;


    public Boolean getRadiusAccountingEnable() {
        return radiusAccountingEnable;
    }

    public void setRadiusAccountingEnable(Boolean radiusAccountingEnable) {
        this.radiusAccountingEnable = radiusAccountingEnable;
    }

    public String getAccountingServerIp() {
        return accountingServerIp;
    }

    public void setAccountingServerIp(String accountingServerIp) {
        this.accountingServerIp = accountingServerIp;
    }

    public Integer getAccountingServerPort() {
        return accountingServerPort;
    }

    public void setAccountingServerPort(Integer accountingServerPort) {
        this.accountingServerPort = accountingServerPort;
    }

    public String getAccountingServerPassword() {
        return accountingServerPassword;
    }

    public void setAccountingServerPassword(String accountingServerPassword) {
        this.accountingServerPassword = accountingServerPassword;
    }

    public Boolean getInterimUpdateEnable() {
        return interimUpdateEnable;
    }

    public void setInterimUpdateEnable(Boolean interimUpdateEnable) {
        this.interimUpdateEnable = interimUpdateEnable;
    }

    public Integer getInterimUpdateInterval() {
        return interimUpdateInterval;
    }

    public void setInterimUpdateInterval(Integer interimUpdateInterval) {
        this.interimUpdateInterval = interimUpdateInterval;
    }
}
