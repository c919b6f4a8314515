/*
 * Writes each AP of one site into the backup as a JSON array under the AP key, pairing every AP
 * record with the channel record found by the AP's MAC. backupDefault forwards to backup with the
 * AP key, and resolveData returns null.
 */
package com.jaltatia.omada.service.device.backup;

import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.io.BackupWriter;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.omada.device.ApDO;
import com.jaltatia.omada.domain.repository.omada.device.ApChannelRepository;
import com.jaltatia.omada.domain.repository.omada.device.ApRepository;
import com.jaltatia.omada.service.device.backup.dto.ApDTO;

import java.io.IOException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

import com.jaltatia.omada.backup.BackupUnit;
@KeepClassNameAndSetter
public class ApBackupUnit extends BackupUnit {

    @Autowired
    private ApRepository apRepository;
    @Autowired
    private ApChannelRepository apChannelRepository;

    public void backup(BackupWriter writer, String siteId, RestoreKey key) throws IOException {
        // The array is opened before the query and closed after the loop, so a site with no APs,
        // or a null list, still yields an empty array under the AP key.
        writer.startArray(RestoreKey.AP.getKey());
        List<ApDO> apList = apRepository.findBySiteAndType(siteId, DeviceTypeEnum.AP.getType());

        if (!CollectionUtils.isEmpty(apList)) {
            for (ApDO ap : apList) {
                ApDTO apDto = new ApDTO();
                apDto.setAp(ap);
                apDto.setApChannel(apChannelRepository.findByMac(ap.getMac()));

                // Each DTO is streamed to the generator as one array element as soon as it is
                // built, rather than being gathered into a list first.
                writer.getGenerator().writeObject(apDto);
            }
        }
        writer.endArray();
    }

    @Override
    public void backupDefault(BackupWriter writer, String siteId, RestoreKey key) throws IOException {
        backup(writer, siteId, RestoreKey.AP);
    }

    @Override
    protected Object resolveData(String rootDir) {
        return null;
    }
}
