/*
 * Builds the VPN certificate part of a site backup. For a site it collects the certificate ids
 * used by the site's VPNs and loads those certificates. It then reads each certificate's stored
 * file as Base64 and packs the certificates and a file-id-to-content map into a VpnCertificateDTO.
 * Certificates without a file id, or whose file cannot be read, are logged and left out, so the
 * list and the map stay in step.
 */
package com.jaltatia.omada.service.site.vpn.backup;

import com.jaltatia.omada.backup.BackupUnit;
import com.jaltatia.omada.backup.error.BackupException;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.omada.global.VpnCertificateDO;
import com.jaltatia.omada.domain.entity.omada.site.VpnDO;
import com.jaltatia.omada.domain.repository.omada.common.FileRepository;
import com.jaltatia.omada.domain.repository.omada.site.VpnCertificateRepository;
import com.jaltatia.omada.domain.repository.omada.site.VpnRepository;
import com.jaltatia.omada.service.site.vpn.backup.dto.VpnCertificateDTO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * VPN certificate backup
 *
 */
@KeepClassNameAndSetter
public class VpnCertificateBackUpUnit extends BackupUnit<VpnCertificateDTO> {

  private static final Logger LOGGER = LoggerFactory.getLogger(VpnCertificateBackUpUnit.class);

  @Autowired
  private VpnCertificateRepository vpnCertificateRepository;

  @Autowired
  private VpnRepository vpnRepository;

  @Autowired
  private FileRepository fileRepository;

  protected VpnCertificateDTO buildVpnCertificateDto(String site) {
    VpnCertificateDTO vpnCertificateDTO = new VpnCertificateDTO();

    List<VpnDO> vpnList = vpnRepository.findBySite(site);
    // With no VPNs the DTO gets an empty certificate list and no file map, so fileId2FileMap stays
    // null on this path.
    if (CollectionUtils.isEmpty(vpnList)) {
      vpnCertificateDTO.setCertificateList(Collections.emptyList());
      return vpnCertificateDTO;
    }
    // Several VPNs can share one certificate, so ids are de-duplicated before the lookup; VPNs
    // pointing at A, A and B query only A and B.
    List<String> vpnCertificateIds =
        vpnList.stream().map(VpnDO::getVpnCertificateId).distinct().collect(Collectors.toList());


    List<VpnCertificateDO> vpnCertificateList =
        vpnCertificateRepository.findByIdIn(vpnCertificateIds);

    // Both collections are sized to the certificates found, the most either can hold.
    List<VpnCertificateDO> validVpnCertificateList = new ArrayList<>(vpnCertificateList.size());
    Map<String, String> fileId2FileMap = new HashMap<>(vpnCertificateList.size());
    for (VpnCertificateDO certificate : vpnCertificateList) {
      String fileId = certificate.getFileId();
      // A certificate with a blank file id has no content to back up, so it is skipped rather than
      // stored without its file.
      if (StringUtils.isBlank(fileId)) {
        LOGGER.error("fileId is Empty, certificate :{}", certificate);
        continue;
      }
      String fileString;
      // A read failure drops only this certificate; the rest of the certificates are still backed
      // up.
      try {
        fileString = fileRepository.getBase64FromFile(fileId);
      } catch (IOException e) {
        LOGGER.error("can not find file by fileId, fail to restore this certificate, fileId :{}",
            fileId);
        continue;
      }
      // The map entry and the list entry are added together, so every certificate in the list has
      // its file content in the map.
      fileId2FileMap.put(fileId, fileString);
      validVpnCertificateList.add(certificate);
    }
    // don't use vpnCertificateList, because, some certificate maybe invalid. fileId2FileMap != vpnCertificateList
    vpnCertificateDTO.setCertificateList(validVpnCertificateList);
    vpnCertificateDTO.setFileId2FileMap(fileId2FileMap);
    return vpnCertificateDTO;
  }

  @Override
  protected Object resolveData(String site) throws IOException, BackupException {
    return buildVpnCertificateDto(site);
  }

}
