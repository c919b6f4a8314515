/*
 * Carries backed-up VPN certificates together with the Base64 contents of their files, keyed by
 * file id; VpnCertificateBackUpUnit fills both so each listed certificate's file id is a key in
 * the map.
 */
package com.jaltatia.omada.service.site.vpn.backup.dto;

import com.jaltatia.omada.domain.entity.omada.global.VpnCertificateDO;

import java.util.List;
import java.util.Map;

/**
 * VpnCertificateDTO.
 */

public class VpnCertificateDTO {
  private List<VpnCertificateDO> certificateList;
  /**
   * Key is a certificate's file id, value its file as Base64; left null when the site has no VPNs.
   */
  private Map<String, String> fileId2FileMap;

  public List<VpnCertificateDO> getCertificateList() {
    return certificateList;
  }

  public Map<String, String> getFileId2FileMap() {
    return fileId2FileMap;
  }

  public void setCertificateList(List<VpnCertificateDO> certificateList) {
    this.certificateList = certificateList;
  }

  public void setFileId2FileMap(
      Map<String, String> fileId2FileMap) {
    this.fileId2FileMap = fileId2FileMap;
  }

  @Override
  public String toString() {
    return "VpnCertificateDTO(certificateList=" + this.getCertificateList() + ", fileId2FileMap="
        + this.getFileId2FileMap() + ")";
  }
}
