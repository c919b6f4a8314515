/*
 * Mutable holder of three string fields copied from an SsidDO by the static factory fromDO, which
 * returns null for a null input instead of throwing. Getters and setters expose the fields, and
 * toString prints all three.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.dto.embed;

import com.jaltatia.omada.domain.entity.omada.site.SsidDO;

public class PortalSsidVO {
    private String id;

    private String name;

    private String portalId;

    /**
     * Copies id, name and portalId one-to-one from the DO and reads nothing else from it.
     */
    public static PortalSsidVO fromDO(SsidDO ssidDO) {
        if (ssidDO == null) {
            return null;
        } else {
            PortalSsidVO vo = new PortalSsidVO();
            vo.setId(ssidDO.getId());
            vo.setName(ssidDO.getName());
            vo.setPortalId(ssidDO.getPortalId());
            return vo;
        }
    }

    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getPortalId() {
        return this.portalId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPortalId(String portalId) {
        this.portalId = portalId;
    }

    @Override
    public String toString() {
        return "PortalSsidVO(id=" + this.getId() + ", name=" + this.getName() + ", portalId=" + this.getPortalId() + ")";
    }
}
