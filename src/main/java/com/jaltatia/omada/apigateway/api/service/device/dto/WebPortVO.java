/*
 * Carries the controller HTTPS port, the portal HTTP and HTTPS ports and a host name, and puts
 * constraints from NumberSet on each port. fromDO maps a stored WebPortSettingDO onto it field by
 * field, feeding manageHttps, portalHttp and portalHttps into the three port fields and passing
 * the host name through.
 */
package com.jaltatia.omada.apigateway.api.service.device.dto;

import com.jaltatia.omada.common.spring.validate.anons.NumberSet;
import com.jaltatia.omada.domain.entity.omada.global.setting.WebPortSettingDO;

import org.hibernate.validator.constraints.Range;

public class WebPortVO {
    /**
     * The annotation lists one standard port plus a range; per its message, 443 or 8043 pass while
     * 1023 fails, and the two portal fields follow the same rule with 80 or 443.
     */
    @NumberSet(value = 443, ranges = @Range(min = 1024, max = 65535), message = "Controller HTTPS Port should be 443 or between 1024 and 65535")
    private Integer manageHttpsPort;
    @NumberSet(value = 80, ranges = @Range(min = 1024, max = 65535), message = "Portal HTTP Port should be 80 or between 1024 and 65535")
    private Integer portalHttpPort;
    @NumberSet(value = 443, ranges = @Range(min = 1024, max = 65535), message = "Portal HTTPS Port should be 443 or between 1024 and 65535")
    private Integer portalHttpsPort;

    /**
     * The host name has no constraint, so any string or null is accepted.
     */
    private String hostName;

    public static WebPortVO fromDO(WebPortSettingDO webPortSettingDO) {
        // A null DO maps to null rather than to an empty object.
        if (webPortSettingDO == null) {
            return null;
        }
        WebPortVO webPortVO = new WebPortVO();
        webPortVO.setManageHttpsPort(webPortSettingDO.getManageHttps());
        webPortVO.setPortalHttpPort(webPortSettingDO.getPortalHttp());
        webPortVO.setPortalHttpsPort(webPortSettingDO.getPortalHttps());
        webPortVO.setHostName(webPortSettingDO.getHostName());
        return webPortVO;
    }

    /**
     * @return the manageHttpsPort
     */
    public Integer getManageHttpsPort() {
        return manageHttpsPort;
    }

    /**
     * @return the portalHttpPort
     */
    public Integer getPortalHttpPort() {
        return portalHttpPort;
    }

    /**
     * @return the portalHttpsPort
     */
    public Integer getPortalHttpsPort() {
        return portalHttpsPort;
    }

    /**
     * @return the hostName
     */
    public String getHostName() {
        return hostName;
    }

    /**
     * @param manageHttpsPort the manageHttpsPort to set
     */
    public void setManageHttpsPort(Integer manageHttpsPort) {
        this.manageHttpsPort = manageHttpsPort;
    }

    /**
     * @param portalHttpPort the portalHttpPort to set
     */
    public void setPortalHttpPort(Integer portalHttpPort) {
        this.portalHttpPort = portalHttpPort;
    }

    /**
     * @param portalHttpsPort the portalHttpsPort to set
     */
    public void setPortalHttpsPort(Integer portalHttpsPort) {
        this.portalHttpsPort = portalHttpsPort;
    }

    /**
     * @param hostName the hostName to set
     */
    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    @Override
    public String toString() {
        return "WebPortVO(manageHttpsPort=" + this.getManageHttpsPort() + ", portalHttpPort=" + this.getPortalHttpPort() + ", portalHttpsPort=" + this.getPortalHttpsPort() + ", hostName=" + this.getHostName() + ")";
    }
}
