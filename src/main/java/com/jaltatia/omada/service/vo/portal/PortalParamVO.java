/*
 * Carries the parameters of a portal request, such as client MAC and IP, AP and gateway MACs, SSID
 * name and original URL, as a plain Lombok bean.
 */
package com.jaltatia.omada.service.vo.portal;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString @Getter @Setter
public class PortalParamVO {
    private String clientMac;
    private String clientIp;
    private String apMac;
    private String gatewayMac;
    private String ssidName;
    private Integer radioId;
    private Integer vid;
    private Long t;
    private String previewSite;
    private Integer error;
    private String originUrl;
    private Integer authType;

    /**
     * Jackson skips this field and authDevType when reading or writing JSON, so they can only be
     * set in code.
     */
    @JsonIgnore
    private String site;

    @JsonIgnore
    private DeviceTypeEnum authDevType;

    public PortalParamVO() {
    }

    /**
     * Sets every field except authType, site and authDevType, which stay null until their setters
     * run.
     */
    public PortalParamVO(String clientMac, String clientIp, String apMac, String gatewayMac,
                            String ssidName, Integer radioId, Integer vid, Long t, String previewSite, Integer error, String originUrl) {
        this.clientMac = clientMac;
        this.clientIp = clientIp;
        this.apMac = apMac;
        this.gatewayMac = gatewayMac;
        this.ssidName = ssidName;
        this.radioId = radioId;
        this.vid = vid;
        this.t = t;
        this.previewSite = previewSite;
        this.error = error;
        this.originUrl = originUrl;
    }
}
