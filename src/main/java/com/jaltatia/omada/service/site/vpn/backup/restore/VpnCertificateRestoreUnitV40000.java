/*
 * Restores VPN certificates from a backup by reading one VpnCertificateDTO, storing each
 * certificate's file content again and saving the certificate pointed at the newly stored file.
 * The DTO holds the certificates and a map from their backup file ids to file content, and the
 * loop joins the two by file id. Any certificate whose file cannot be stored is logged and
 * skipped, and the rest of the restore carries on.
 */
package com.jaltatia.omada.service.site.vpn.backup.restore;

import com.jaltatia.omada.backup.RestoreUnit;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.error.RestoreException;
import com.jaltatia.omada.backup.reader.BackupReader;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.omada.global.VpnCertificateDO;
import com.jaltatia.omada.domain.repository.omada.common.FileRepository;
import com.jaltatia.omada.domain.repository.omada.site.VpnCertificateRepository;
import com.jaltatia.omada.service.site.vpn.backup.dto.VpnCertificateDTO;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.shiro.util.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class VpnCertificateRestoreUnitV40000 extends RestoreUnit {
    private static final Logger logger = LoggerFactory.getLogger(VpnCertificateRestoreUnitV40000.class);

    @Autowired
    private VpnCertificateRepository certificateRepository;

    @Autowired
    private FileRepository fileRepository;

    /**
     * 按照要求恢复
     *
     * @param reader 备份恢复读取器
     * @param params 任意参数
     * @param cache  任意缓存
     * @throws IOException        读取reader异常
     * @throws RestoreException 恢复错误
     */
    @Override
    public void restore(BackupReader reader, String[] params, Map<RestoreKey, Object> cache) throws IOException, RestoreException {
        VpnCertificateDTO vpnCertificateDTO = reader.read(VpnCertificateDTO.class);
        List<VpnCertificateDO> certificateList = vpnCertificateDTO.getCertificateList();
        // A null or empty certificate list restores nothing.
        if (CollectionUtils.isEmpty(certificateList)) {
            return;
        }
        Map<String, String> fileId2FileMap = vpnCertificateDTO.getFileId2FileMap();
        for (VpnCertificateDO certificateDO : certificateList) {
            // The record's file id still holds the backup value here and only serves as the key
            // into the content map.
            String fileContent = fileId2FileMap.get(certificateDO.getFileId());
            String fileId = fileRepository.saveFileFromBase64(certificateDO.getFileName(), fileContent);
            // A null or empty returned id counts as a failed save, and the certificate is not
            // written because it would point at no stored file.
            if (StringUtils.isEmpty(fileId)) {
                logger.error("fail to save file, can not save this certificate, certificate info:{}", certificateDO);
                continue;
            }
            // Only the file id is swapped for the new one; the certificate keeps its own id from
            // the backup.
            certificateDO.setFileId(fileId);
            // Saved one at a time, so certificates processed before a later exception stay saved.
            certificateRepository.save(certificateDO);
        }
    }
}
