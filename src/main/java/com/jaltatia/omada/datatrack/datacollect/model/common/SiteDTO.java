/*
 * Describes one site by name, region, time zone, application scenario, and device and client
 * totals. It bounds the element type of SiteEventParamDTO, so its subclasses are the items that
 * splitting divides, each staying whole inside one half.
 */
package com.jaltatia.omada.datatrack.datacollect.model.common;

public class SiteDTO {

    private String name;

    private String region;

    private String timezone;

    private String applicationScenario;

    /**
     * Boxed here and in totalClients, so a count that was never set stays null rather than 0; no
     * check keeps either count non-negative.
     */
    private Integer totalDevices;

    private Integer totalClients;

    public String getName() {
        return name;
    }

    public String getRegion() {
        return region;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getApplicationScenario() {
        return applicationScenario;
    }

    public Integer getTotalDevices() {
        return totalDevices;
    }

    public Integer getTotalClients() {
        return totalClients;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setApplicationScenario(String applicationScenario) {
        this.applicationScenario = applicationScenario;
    }

    public void setTotalDevices(Integer totalDevices) {
        this.totalDevices = totalDevices;
    }

    public void setTotalClients(Integer totalClients) {
        this.totalClients = totalClients;
    }

    @Override
    public String toString() {
        // Prints every field, showing unset ones as the text null.
        return "SiteDTO(name=" + this.getName() + ", region=" + this.getRegion() + ", timezone=" + this.getTimezone() + ", applicationScenario=" + this.getApplicationScenario() + ", totalDevices=" + this.getTotalDevices() + ", totalClients=" + this.getTotalClients() + ")";
    }
}
