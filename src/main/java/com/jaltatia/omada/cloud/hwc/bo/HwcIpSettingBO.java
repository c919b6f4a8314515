/*
 * Carries the eight IP settings as one value passed to HwcService.applyIpSetting and returned by
 * getIpSetting.
 */
package com.jaltatia.omada.cloud.hwc.bo;

import lombok.Setter;
import lombok.ToString;

/**
 * Business object carrying IP settings.
 */
@ToString
public class HwcIpSettingBO {

    /**
     * Each field is a nullable wrapper with a Lombok setter and a hand-written getter; nothing
     * checks formats here, so an unset field stays null and shows as null in toString.
     */
    @Setter
    private Integer mode;

    @Setter
    private String ip;

    @Setter
    private String mask;

    @Setter
    private String gateway;

    @Setter
    private String primaryDns;

    @Setter
    private String secondaryDns;

    @Setter
    private String fallbackIp;

    @Setter
    private String fallbackMask;

    public Integer getMode() {
        return mode;
    }

    public String getIp() {
        return ip;
    }

    public String getMask() {
        return mask;
    }

    public String getGateway() {
        return gateway;
    }

    public String getPrimaryDns() {
        return primaryDns;
    }

    public String getSecondaryDns() {
        return secondaryDns;
    }

    public String getFallbackIp() {
        return fallbackIp;
    }

    public String getFallbackMask() {
        return fallbackMask;
    }

}
