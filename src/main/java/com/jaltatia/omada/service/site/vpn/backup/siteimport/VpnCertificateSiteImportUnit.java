/*
 * Imports VPN certificates from a backup into a given site and then points that site's VPNs at the
 * copies. Each certificate's file content is stored again, the certificate is saved as a new
 * record, and its old and new ids are collected as a pair. linkCertificates then rewrites the
 * certificate id on each VPN of the site that refers to an imported certificate. The reader-based
 * importSite only reads the DTO and hands it to the data-based one. The site's VPNs must already
 * be saved when this runs, or there is nothing to relink.
 */
package com.jaltatia.omada.service.site.vpn.backup.siteimport;

import com.jaltatia.omada.backup.SiteImportUnit;
import com.jaltatia.omada.backup.reader.BackupReader;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.omada.global.VpnCertificateDO;
import com.jaltatia.omada.domain.entity.omada.site.VpnDO;
import com.jaltatia.omada.domain.repository.omada.common.FileRepository;
import com.jaltatia.omada.domain.repository.omada.site.VpnCertificateRepository;
import com.jaltatia.omada.domain.repository.omada.site.VpnRepository;
import com.jaltatia.omada.service.site.vpn.backup.dto.VpnCertificateDTO;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.apache.shiro.util.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class VpnCertificateSiteImportUnit implements SiteImportUnit {
    private static final Logger logger = LoggerFactory.getLogger(VpnCertificateSiteImportUnit.class);
    @Autowired
    private VpnCertificateRepository certificateRepository;

    @Autowired
    private FileRepository fileRepository;

    @Autowired
    private VpnRepository vpnRepository;

    /**
     * 站点导入按照要求恢复
     *
     * @param reader 备份恢复读取器
     * @param params 任意参数
     * @param site   站点名称
     * @param cache  任意缓存
     * @throws IOException        读取reader异常
     */
    @Override
    public void importSite(BackupReader reader, String[] params, String site, Map<String, Map<String, String>> cache) throws IOException {
        VpnCertificateDTO vpnCertificateDTO = reader.read(VpnCertificateDTO.class);
        importSite(vpnCertificateDTO, site, cache);
    }

    @Override
    public OperationResponse importSite(Object data, String site, Map<String, Map<String, String>> cache) throws IOException {
        VpnCertificateDTO vpnCertificateDTO = (VpnCertificateDTO) data;
        List<VpnCertificateDO> certificateList = vpnCertificateDTO.getCertificateList();
        // An empty list returns success before any file or VPN is touched.
        if (CollectionUtils.isEmpty(certificateList)) {
            return OperationResponse.SUCCESS;
        }
        // Maps each backup certificate id to its saved id; a certificate whose file failed to
        // store gets no entry, so VPNs using it keep the old id.
        Map<String, String> oldIdNewIdMap = new HashMap<>(certificateList.size());
        Map<String, String> fileId2FileMap = vpnCertificateDTO.getFileId2FileMap();
        for (VpnCertificateDO certificateDO : certificateList) {
            String fileContent = fileId2FileMap.get(certificateDO.getFileId());
            String fileId = fileRepository.saveFileFromBase64(certificateDO.getFileName(), fileContent);
            // The backup id is captured here because setId(null) below clears it.
            final String oldCertificateId = certificateDO.getId();
            if (StringUtils.isEmpty(fileId)) {
                logger.error("fail to save file, can not save this certificate, certificate info:{}", certificateDO);
                continue;
            }
            certificateDO.setFileId(fileId);
            // Clearing the id lets the save create a separate record instead of overwriting one
            // that has the backup id; the new id is read back from the returned entity.
            certificateDO.setId(null);
            final VpnCertificateDO saved = certificateRepository.save(certificateDO);
            oldIdNewIdMap.put(oldCertificateId, saved.getId());
        }
        // Runs even if every file failed; with an empty map the filter drops every VPN and nothing
        // is saved.
        linkCertificates(oldIdNewIdMap, site);
        return OperationResponse.SUCCESS;
    }

    /**
     * 在导入vpn证书后，恢复vpn与证书的链接关系
     */
    private void linkCertificates(Map<String, String> oldIdNewIdMap, String site) {
        List<VpnDO> vpnDOs = vpnRepository.findBySite(site);
        // Keeps only VPNs whose certificate id is set and was imported; e.g. with c1→n1 mapped,
        // VPNs referencing c1, c2 and nothing leave only the c1 one.
        vpnDOs = vpnDOs.stream().filter(vpnDO -> !StringUtils.isEmpty(vpnDO.getVpnCertificateId())
                && oldIdNewIdMap.containsKey(vpnDO.getVpnCertificateId())).collect(Collectors.toList());
        if (CollectionUtils.isEmpty(vpnDOs)) {
            return;
        }
        for (VpnDO vpnDO : vpnDOs) {
            final String newId = oldIdNewIdMap.get(vpnDO.getVpnCertificateId());
            // A VPN whose mapped id is empty keeps its old id but is still part of the batch save.
            if (!StringUtils.isEmpty(newId)) {
                vpnDO.setVpnCertificateId(newId);
            }
        }
        vpnRepository.saveAll(vpnDOs);
    }
}
