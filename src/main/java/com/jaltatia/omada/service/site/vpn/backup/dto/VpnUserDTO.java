/*
 * Wraps the standalone VPN user records of a site for backup; toString prints the whole list
 * through each record's own toString.
 */
package com.jaltatia.omada.service.site.vpn.backup.dto;

import com.jaltatia.omada.domain.entity.omada.site.VpnUserPO;

import java.util.List;

/**
 * Vpn User DTO
 */

public class VpnUserDTO {
  private List<VpnUserPO> vpnUsers;

  public List<VpnUserPO> getVpnUsers() {
    return vpnUsers;
  }

  public void setVpnUsers(List<VpnUserPO> vpnUsersPO) {
    this.vpnUsers = vpnUsersPO;
  }

  @Override
  public String toString() {
    return "VpnUserDTO(vpnUsers=" + this.getVpnUsers()
        + ")";
  }
}
