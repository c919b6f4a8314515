/*
 * Carries one device's client-count history: its MAC, its model and one record per stat row. The
 * outer class has hand-written accessors. The nested record gets its accessors and builder from
 * Lombok, so callers build records with ClientNumRecordDTO.builder() and any count left unset
 * stays null.
 */
package com.jaltatia.omada.datatrack.statistic.dto;

import java.util.List;

import lombok.Builder;
import lombok.Data;
import lombok.ToString;

/**
 * client数量统计
 *
 */
@ToString
public class ClientNumDTO {
    private String mac;
    private String model;
    /**
     * Null when the device had no rows in the queried window.
     */
    private List<ClientNumRecordDTO> records;

    public String getMac() {
        return mac;
    }

    public String getModel() {
        return model;
    }

    public List<ClientNumRecordDTO> getRecords() {
        return records;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setRecords(List<ClientNumRecordDTO> records) {
        this.records = records;
    }

    @Data
    @Builder
    @ToString
    public static class ClientNumRecordDTO {
        private Long ts;
        private Integer clients;
        private Integer clients2g;
        private Integer clients5g;
    }
}
