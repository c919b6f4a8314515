/*
 * Carries two history-retention settings, a retention value and a flag for client data, as a plain
 * bean whose two fields Bean Validation checks only for presence.
 */
package com.jaltatia.omada.apigateway.api.service.device.dto;

import javax.validation.constraints.NotNull;

public class HistoryRetentionVO {
    @NotNull
    private Integer retention;
    @NotNull
    private Boolean clientsDataEnable;

    /**
     * @return the retention
     */
    public Integer getRetention() {
        return retention;
    }

    /**
     * @return the clientsDataEnable
     */
    public Boolean getClientsDataEnable() {
        return clientsDataEnable;
    }

    /**
     * @param retention the retention to set
     */
    public void setRetention(Integer retention) {
        this.retention = retention;
    }

    /**
     * @param clientsDataEnable the clientsDataEnable to set
     */
    public void setClientsDataEnable(Boolean clientsDataEnable) {
        this.clientsDataEnable = clientsDataEnable;
    }

    @Override
    public String toString() {
        return "HistoryRetentionVO(retention=" + this.getRetention() + ", clientsDataEnable=" + this.getClientsDataEnable() + ")";
    }
}
