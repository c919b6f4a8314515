/*
 * Carries one device's CPU and memory history: MAC, model and one record per stat row. The nested
 * record uses a Lombok all-args constructor whose parameters follow the field order ts, cpu, mem.
 * Reordering those fields would change what each constructor call sets.
 */
package com.jaltatia.omada.datatrack.statistic.dto;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.ToString;

@ToString
public class CpuMemDTO {
    private String mac;
    private String model;
    /**
     * Stays null when the device had no rows in the queried window.
     */
    private List<CpuMemRecordDTO> records;

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setRecords(List<CpuMemRecordDTO> records) {
        this.records = records;
    }

    public String getMac() {
        return mac;
    }

    public String getModel() {
        return model;
    }

    public List<CpuMemRecordDTO> getRecords() {
        return records;
    }

    @Data
    @ToString
    @AllArgsConstructor
    public static class CpuMemRecordDTO {
        private Long ts;
        private Integer cpu;
        private Integer mem;
    }
}
