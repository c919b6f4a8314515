/*
 * Pairs an SSID's id with its name in a plain mutable holder, and toString prints both, showing an
 * unset one as null.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.dto;

public class SsidSimpleVO {
    private String ssidId;
    private String ssidName;

    public String getSsidId() {
        return this.ssidId;
    }

    public String getSsidName() {
        return this.ssidName;
    }

    public void setSsidId(String ssidId) {
        this.ssidId = ssidId;
    }

    public void setSsidName(String ssidName) {
        this.ssidName = ssidName;
    }

    public String toString() {
        return "SsidSimpleVO(ssidId=" + this.getSsidId() + ", ssidName=" + this.getSsidName() + ")";
    }
}
