/*
 * Mutable holder that pairs a WLAN group's id and name with a list of PortalSsidVO entries. fromDO
 * fills only the id and name, and callers fill the list afterwards.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.dto.embed;

import com.jaltatia.omada.domain.entity.omada.site.WlanGroupDO;

import java.util.ArrayList;
import java.util.List;

public class PortalWlanVO {
    private String wlanId;

    private String wlanName;

    private List<PortalSsidVO> ssidList;

    /**
     * Returns null for a null DO. The DO's getName value becomes wlanName.
     */
    public static PortalWlanVO fromDO(WlanGroupDO wlanGroupDO) {
        if (wlanGroupDO == null) {
            return null;
        } else {
            PortalWlanVO vo = new PortalWlanVO();
            vo.setWlanId(wlanGroupDO.getWlanId());
            vo.setWlanName(wlanGroupDO.getName());
            // Starts with an empty mutable list rather than null, so callers can add SSIDs through
            // getSsidList without a null check.
            vo.setSsidList(new ArrayList<>());
            return vo;
        }
    }

    public String getWlanId() {
        return this.wlanId;
    }

    public String getWlanName() {
        return this.wlanName;
    }

    public List<PortalSsidVO> getSsidList() {
        return this.ssidList;
    }

    public void setWlanId(String wlanId) {
        this.wlanId = wlanId;
    }

    public void setWlanName(String wlanName) {
        this.wlanName = wlanName;
    }

    public void setSsidList(List<PortalSsidVO> ssidList) {
        this.ssidList = ssidList;
    }

    @Override
    public String toString() {
        return "PortalWlanVO(wlanId=" + this.getWlanId() + ", wlanName=" + this.getWlanName() + ", ssidList=" + this.getSsidList() + ")";
    }
}
