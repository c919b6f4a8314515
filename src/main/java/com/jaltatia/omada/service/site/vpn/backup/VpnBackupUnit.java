/*
 * Supplies the VPN part of a site backup: resolveData, the hook from BackupUnit, builds a VpnDTO
 * that wraps the VPN entries the injected repository finds for the site.
 */
package com.jaltatia.omada.service.site.vpn.backup;

import com.jaltatia.omada.backup.BackupUnit;
import com.jaltatia.omada.backup.error.BackupException;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.repository.omada.site.VpnRepository;
import com.jaltatia.omada.service.site.vpn.backup.dto.VpnDTO;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * VPN backup
 *
 */
@KeepClassNameAndSetter
public class VpnBackupUnit extends BackupUnit<VpnDTO> {

  @Autowired
  private VpnRepository vpnRepository;

  /**
   * Whatever the repository returns for the site is stored unchanged, so an empty list goes into
   * the DTO as is.
   */
  protected VpnDTO buildVpnDto(String site) {
    VpnDTO vpnDTO = new VpnDTO();
    vpnDTO.setVpns(vpnRepository.findBySite(site));
    return vpnDTO;
  }

  @Override
  protected Object resolveData(String site) throws IOException, BackupException {
    return buildVpnDto(site);
  }
}
