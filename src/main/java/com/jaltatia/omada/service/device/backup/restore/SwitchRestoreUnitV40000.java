/*
 * Streams switches out of a backup JSON array and saves each allowed one with its ports and LAGs.
 * prepare shares the current switch MACs under SWITCH_MACS for the brief device unit's forget
 * step. restore keeps a switch only if its MAC is in the allowed set under DEVICES and the switch
 * quota still has room, and in cloud-based mode the total device limit as well.
 */
package com.jaltatia.omada.service.device.backup.restore;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.jaltatia.omada.backup.RestoreUnit;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.reader.BackupReader;
import com.jaltatia.omada.common.constant.CloudUrlConstant;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.common.omadac.limit.quota.ClientQuota;
import com.jaltatia.omada.domain.entity.omada.device.SwitchDO;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswLagDO;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswPortDO;
import com.jaltatia.omada.domain.repository.omada.device.DeviceRepository;
import com.jaltatia.omada.domain.repository.omada.device.OswLagRepository;
import com.jaltatia.omada.domain.repository.omada.device.OswPortRepository;
import com.jaltatia.omada.domain.repository.omada.device.SwitchRepository;
import com.jaltatia.omada.service.device.backup.dto.SwitchDTO;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 以流式解析备份数据，逐个还原允许保留的交换机及其端口、LAG
 */
@KeepClassNameAndSetter
public class SwitchRestoreUnitV40000 extends RestoreUnit {
    @Autowired
    private SwitchRepository switchRepository;
    @Autowired
    private OswPortRepository oswPortRepository;
    @Autowired
    private OswLagRepository oswLagRepository;
    @Autowired
    private DeviceRepository deviceRepository;

    /**
     * Always returns null; the MACs are passed on only through kvMap.
     */
    public Object prepare(Map<RestoreKey, Object> kvMap) {
        List<String> macs = switchRepository.listMacs();
        kvMap.put(RestoreKey.SWITCH_MACS, macs);
        return null;
    }

    public void restore(BackupReader backupReader, String[] parents, Map<RestoreKey, Object> kvMap)
            throws IOException {
        Set<String> defaultEngDevices = (Set<String>) kvMap.get(RestoreKey.DEVICES);
        JsonParser parser = backupReader.getParser();
        // Steps past the array's opening token so each loop turn reads one element, until the
        // closing token.
        parser.nextToken();
        while (parser.nextToken() != JsonToken.END_ARRAY) {
            SwitchDTO switchDTO = parser.readValueAs(SwitchDTO.class);
            if (switchDTO == null || switchDTO.getOsw() == null) {
                continue;
            }
            // defaultEngDevices is the allowed MAC set; if it is absent or empty nothing is saved,
            // though the array is still read.
            if (!CollectionUtils.isEmpty(defaultEngDevices) &&
                    defaultEngDevices.contains(switchDTO.getOsw().getMac())) {
                // 超出数量限制则跳过
                if (OmadacType.isCloudBase() && deviceRepository.count() >= CloudUrlConstant.DEVICE_LIMIT ||
                        switchRepository.countByType(DeviceTypeEnum.SWITCH.getType()) >= ClientQuota.getSwitchLimit()) {
                    // && binds before ||. Both counts are re-queried per element, so with a switch
                    // limit of 2 the third allowed switch is skipped.
                    continue;
                }
                SwitchDO osw = switchDTO.getOsw();
                // Ports, then LAGs, are saved one by one before the switch itself; a skipped
                // switch writes none of them.
                List<OswPortDO> oswPorts = osw.getOswPorts();
                if (!CollectionUtils.isEmpty(oswPorts)) {
                    for (OswPortDO oswPortDO : oswPorts) {
                        oswPortRepository.save(oswPortDO);
                    }
                }
                List<OswLagDO> oswLags = osw.getOswLags();
                if (!CollectionUtils.isEmpty(oswLags)) {
                    for (OswLagDO oswLagDO : oswLags) {
                        oswLagRepository.save(oswLagDO);
                    }
                }
                switchRepository.save(osw);
            }
        }
    }
}
