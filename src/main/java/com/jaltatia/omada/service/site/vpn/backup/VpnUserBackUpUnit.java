/*
 * Supplies the VPN user part of a site backup: resolveData builds a VpnUserDTO holding the VPN
 * user records the repository finds for the site, stored as returned with no filtering.
 */
package com.jaltatia.omada.service.site.vpn.backup;

import com.jaltatia.omada.backup.BackupUnit;
import com.jaltatia.omada.backup.error.BackupException;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.omada.site.VpnUserPO;
import com.jaltatia.omada.domain.repository.omada.site.VpnUserRepository;
import com.jaltatia.omada.service.site.vpn.backup.dto.VpnUserDTO;

import java.io.IOException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * VPN user backup
 */
@KeepClassNameAndSetter
public class VpnUserBackUpUnit extends BackupUnit<VpnUserDTO> {

  @Autowired
  private VpnUserRepository vpnUserRepository;

  /**
   * Reads the standalone VPN user records, the same kind VpnUserMigrator writes when it moves
   * users out of VPN entries.
   */
  protected VpnUserDTO buildVpnUserDto(String site) throws IOException, BackupException {
    VpnUserDTO vpnUserDTO = new VpnUserDTO();
    List<VpnUserPO> vpnUserPO = vpnUserRepository.findBySite(site);
    vpnUserDTO.setVpnUsers(vpnUserPO);
    return vpnUserDTO;
  }

  @Override
  protected Object resolveData(String site) throws IOException, BackupException {
    return buildVpnUserDto(site);
  }

}
