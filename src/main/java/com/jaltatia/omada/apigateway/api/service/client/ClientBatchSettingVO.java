/*
 * Holds one batch request body for batchUpdateClientSettings: a list of client MACs plus the IP
 * and rate-limit settings to apply to all of them.
 */
package com.jaltatia.omada.apigateway.api.service.client;

import java.util.List;

import javax.validation.Valid;

public class ClientBatchSettingVO {
    /**
     * List of client mac addresses.
     */
    private List<String> macList;

    /**
     * IP settings.
     */
    @Valid
    private ClientBatchIpSettingVO ipSetting;

    /**
     * Rate limit settings.
     */
    @Valid
    private ClientRateLimitSettingVO rateLimit;

    public List<String> getMacList() {
        return this.macList;
    }

    public ClientBatchIpSettingVO getIpSetting() {
        return this.ipSetting;
    }

    public ClientRateLimitSettingVO getRateLimit() {
        return this.rateLimit;
    }

    public void setMacList(List<String> macList) {
        this.macList = macList;
    }

    public void setIpSetting(ClientBatchIpSettingVO ipSetting) {
        this.ipSetting = ipSetting;
    }

    public void setRateLimit(ClientRateLimitSettingVO rateLimit) {
        this.rateLimit = rateLimit;
    }

    @Override
    public String toString() {
        return "ClientBatchSettingVO(macList=" + this.getMacList() + ", ipSetting=" + this.getIpSetting() + ", rateLimit=" + this.getRateLimit() + ")";
    }

}
