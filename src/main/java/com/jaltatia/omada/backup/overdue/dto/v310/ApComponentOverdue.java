/*
 * Read-only holder of an AP's id, MAC, version and two String-to-Integer maps, reportComponents
 * and realComponents, which toString prints through the maps' own toString.
 */
package com.jaltatia.omada.backup.overdue.dto.v310;

import java.util.Map;

public class ApComponentOverdue {
    private String id;
    private String mac;
    private String version;
    /**
     * Either map may be null; toString then prints null instead of throwing.
     */
    private Map<String, Integer> reportComponents;
    private Map<String, Integer> realComponents;

    @Override
    public String toString() {
        return "ApComponentOverdue(id=" + this.getId() + ", mac=" + this.getMac() + ", version=" + this.getVersion() + ", reportComponents=" + this.getReportComponents() + ", realComponents=" + this.getRealComponents() + ")";
    }

    public String getId() {
        return id;
    }

    public String getMac() {
        return mac;
    }

    public String getVersion() {
        return version;
    }

    public Map<String, Integer> getReportComponents() {
        return reportComponents;
    }

    public Map<String, Integer> getRealComponents() {
        return realComponents;
    }
}
