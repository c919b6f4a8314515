/*
 * Wraps a site's VPN entries so the VPN backup unit can hand them over as one value.
 */
package com.jaltatia.omada.service.site.vpn.backup.dto;

import com.jaltatia.omada.domain.entity.omada.site.VpnDO;

import java.util.List;

/**
 * VpnDTO.
 */
public class VpnDTO {

  private List<VpnDO> vpns;

  public List<VpnDO> getVpns() {
    return vpns;
  }

  public void setVpns(List<VpnDO> vpns) {
    this.vpns = vpns;
  }
}
