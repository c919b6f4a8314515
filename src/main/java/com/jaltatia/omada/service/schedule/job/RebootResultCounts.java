/*
 * Mutable per-type tally of devices that answered a scheduled reboot with error code 0.
 * RebootScheduleJob increments the package-private fields directly while counting responses, then
 * reads them through the getters; every count starts at zero.
 */
package com.jaltatia.omada.service.schedule.job;

/**
 * Counts of devices per device type.
 *
 */
class RebootResultCounts {

    Integer gatewayCount = 0;

    Integer switchCount = 0;

    Integer eapCount = 0;

    public Integer getGatewayCount() {
        return gatewayCount;
    }

    public Integer getSwitchCount() {
        return switchCount;
    }

    public Integer getEapCount() {
        return eapCount;
    }

    public void setGatewayCount(Integer gatewayCount) {
        this.gatewayCount = gatewayCount;
    }

    public void setSwitchCount(Integer switchCount) {
        this.switchCount = switchCount;
    }

    public void setEapCount(Integer eapCount) {
        this.eapCount = eapCount;
    }
}
