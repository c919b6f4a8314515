/*
 * Describes one LAN network's portal binding for API responses: its Id, its name, whether a portal
 * is enabled on it and which portal Id it points to. fromDO builds the object from a LanNetworkDO.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.dto.embed;

import com.jaltatia.omada.domain.entity.omada.site.LanNetworkDO;

import lombok.ToString;

@ToString
public class PortalNetworkVO {
    /**
     * LAN网络Id
     */
    private String id;
    /**
     * LAN网络名称
     */
    private String name;
    /**
     * Portal使能
     */
    private Boolean portalEnable;
    /**
     * Portal之Id
     */
    private String portalId;

    /**
     * Returns null for a null DO. The Id, name and portalId are copied unchanged, so a null value
     * stays null.
     */
    public static PortalNetworkVO fromDO(LanNetworkDO networkDO) {
        if (networkDO == null) {
            return null;
        }
        PortalNetworkVO portalNetworkVO = new PortalNetworkVO();
        portalNetworkVO.setId(networkDO.getId());
        portalNetworkVO.setName(networkDO.getName());
        // Boolean.TRUE.equals turns a null flag into false, so after fromDO portalEnable is never
        // null: TRUE gives true, while FALSE or null give false.
        portalNetworkVO.setPortalEnable(Boolean.TRUE.equals(networkDO.getPortalEnable()));
        portalNetworkVO.setPortalId(networkDO.getPortalId());
        return portalNetworkVO;
    }

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Boolean getPortalEnable() {
		return portalEnable;
	}

	public String getPortalId() {
		return portalId;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPortalEnable(Boolean portalEnable) {
		this.portalEnable = portalEnable;
	}

	public void setPortalId(String portalId) {
		this.portalId = portalId;
	}
    
}
