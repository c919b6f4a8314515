/*
 * Holds an LED setting, a locate flag and a rest time as plain nullable properties, with no
 * validation or derived logic.
 */
package com.jaltatia.omada.apigateway.api.service.device.dto.app;

public class LedInfoVO {
    private Integer ledSetting;

    private Boolean locateEnable;

    /**
     * Boxed Long, so an unset rest time is null rather than 0.
     */
    private Long restTime;

    public Integer getLedSetting() {
        return ledSetting;
    }

    public Boolean getLocateEnable() {
        return locateEnable;
    }

    public Long getRestTime() {
        return restTime;
    }

    public void setLedSetting(Integer ledSetting) {
        this.ledSetting = ledSetting;
    }

    public void setLocateEnable(Boolean locateEnable) {
        this.locateEnable = locateEnable;
    }

    public void setRestTime(Long restTime) {
        this.restTime = restTime;
    }

    /**
     * Builds the text from the getters, so any unset field prints as null.
     */
    public String toString() {
        return "LedInfoVO(ledSetting=" + this.getLedSetting() + ", locateEnable=" + this.getLocateEnable() + ", restTime=" + this.getRestTime() + ")";
    }
}
