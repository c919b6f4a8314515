/*
 * Holds RADIUS accounting settings: whether accounting is on, the server address, port and
 * password, and whether interim updates are sent and how often. Only interimUpdateInterval carries
 * a constraint; address, port and password are not checked here, whatever the enable flags say.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.dto;

import org.hibernate.validator.constraints.Range;

public class RadiusAccountingVO {
    private Boolean radiusAccountingEnable;
    
    private String accountingServerIp;
    
    private Integer accountingServerPort;
    
    private String accountingServerPassword;
    
    private Boolean interimUpdateEnable;
    
    /**
     * When set, the interval must be 60 through 86400 inclusive, so 59 fails and 60 passes; null
     * passes, and nothing here ties the bound to interimUpdateEnable being true.
     */
    @Range(min = 60, max = 86400)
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
