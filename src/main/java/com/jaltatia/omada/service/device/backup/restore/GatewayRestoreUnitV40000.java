/*
 * Streams gateways out of a backup JSON array and saves each one the brief device unit allowed.
 * prepare shares the current gateway MACs under GATEWAY_MACS for that unit's forget step. restore
 * reads the allowed MAC set under DEVICES and saves a gateway only while the gateway quota still
 * has room, and in cloud-based mode the total device limit as well.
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
import com.jaltatia.omada.domain.repository.omada.device.DeviceRepository;
import com.jaltatia.omada.domain.repository.omada.device.GatewayRepository;
import com.jaltatia.omada.service.device.backup.dto.GatewayDTO;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 以流式解析备份数据，逐个还原允许保留的网关
 */
@KeepClassNameAndSetter
public class GatewayRestoreUnitV40000 extends RestoreUnit {
    @Autowired
    private GatewayRepository gatewayRepository;
    @Autowired
    private DeviceRepository deviceRepository;

    /**
     * Always returns null; the MACs are passed on only through kvMap.
     */
    public Object prepare(Map<RestoreKey, Object> kvMap) {
        List<String> macs = gatewayRepository.listMacs();
        kvMap.put(RestoreKey.GATEWAY_MACS, macs);
        return null;
    }

    public void restore(BackupReader backupReader, String[] parents, Map<RestoreKey, Object> kvMap)
            throws IOException {
        Set<String> allowedDeviceMacs = (Set<String>) kvMap.get(RestoreKey.DEVICES);
        JsonParser parser = backupReader.getParser();
        // Steps past the array's opening token so each loop turn reads one element, until the
        // closing token.
        parser.nextToken();
        while (parser.nextToken() != JsonToken.END_ARRAY) {
            GatewayDTO gatewayDTO = parser.readValueAs(GatewayDTO.class);
            if (gatewayDTO == null || gatewayDTO.getGateway() == null) {
                continue;
            }
            // An absent or empty allowed set saves nothing, though the whole array is still read.
            if (!CollectionUtils.isEmpty(allowedDeviceMacs) &&
                    allowedDeviceMacs.contains(gatewayDTO.getGateway().getMac())) {
                // 超出数量限制则跳过
                if (OmadacType.isCloudBase() && deviceRepository.count() >= CloudUrlConstant.DEVICE_LIMIT ||
                        gatewayRepository.countByType(DeviceTypeEnum.GATEWAY.getType()) >= ClientQuota.getGatewayLimit()) {
                    // && binds before ||. Counts are re-queried per element, so with a gateway
                    // limit of 1 the first allowed gateway is saved and the next is skipped.
                    continue;
                }
                gatewayRepository.save(gatewayDTO.getGateway());
            }
        }
    }
}
