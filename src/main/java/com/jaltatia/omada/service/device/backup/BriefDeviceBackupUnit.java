/*
 * Writes a short record of each device that the repository's brief listing returns, keeping only
 * MAC, last-seen time and type, as a list under the brief device key. Unlike the AP, switch and
 * tag units, it takes no site id.
 */
package com.jaltatia.omada.service.device.backup;

import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.BackupUnit;
import com.jaltatia.omada.backup.io.BackupWriter;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.omada.device.DeviceDO;
import com.jaltatia.omada.domain.repository.omada.device.DeviceRepository;
import com.jaltatia.omada.service.device.backup.dto.BriefDeviceDTO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class BriefDeviceBackupUnit extends BackupUnit {

    @Autowired
    private DeviceRepository deviceRepository;

    public void backup(BackupWriter writer) throws IOException {
        List<DeviceDO> briefList = deviceRepository.listBriefDevice();

        // The DTOs are collected first and handed to writeList in one call, so an empty query
        // result still reaches writeList as an empty list.
        List<BriefDeviceDTO> briefDeviceList = new ArrayList<>();
        for (DeviceDO device : briefList) {
            BriefDeviceDTO briefDevice = new BriefDeviceDTO();
            briefDevice.setMac(device.getMac());
            briefDevice.setLastSeen(device.getLastSeen());
            briefDevice.setType(device.getType());
            briefDeviceList.add(briefDevice);
        }
        writer.writeList(RestoreKey.BRIEF_DEVICE.getKey(), briefDeviceList);
    }
}
