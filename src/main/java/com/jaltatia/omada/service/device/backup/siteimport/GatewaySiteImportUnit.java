/*
 * Restores gateways from a backup into one site, binding the JSON array one record at a time. A
 * record is skipped when it has no gateway body, a cloud or gateway quota is reached, or a gateway
 * with the same MAC is stored. Otherwise its map reference is translated through the MAP entry of
 * restoreKeyIdMaps, and it is saved under the target site with a fresh id.
 */
package com.jaltatia.omada.service.device.backup.siteimport;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.jaltatia.omada.backup.SiteImportUnit;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.reader.BackupReader;
import com.jaltatia.omada.common.constant.CloudUrlConstant;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.common.omadac.limit.quota.ClientQuota;
import com.jaltatia.omada.domain.entity.omada.device.GatewayDO;
import com.jaltatia.omada.domain.entity.omada.device.embed.LocationDO;
import com.jaltatia.omada.domain.repository.omada.device.DeviceRepository;
import com.jaltatia.omada.domain.repository.omada.device.GatewayRepository;
import com.jaltatia.omada.service.device.backup.dto.GatewayDTO;

import java.io.IOException;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class GatewaySiteImportUnit implements SiteImportUnit {
    @Autowired
    private GatewayRepository gatewayRepository;
    @Autowired
    private DeviceRepository deviceRepository;

    @Override
    public void importSite(BackupReader restoreDataReader, String[] targetSiteNames, String site, Map<String, Map<String, String>> restoreKeyIdMaps) throws IOException {
        JsonParser jsonParser = restoreDataReader.getParser();
        // Moves onto the array's opening bracket; each loop step then advances to the next element
        // until the closing bracket.
        jsonParser.nextToken();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
            GatewayDTO gatewayDTO = (GatewayDTO) restoreDataReader.readObject(GatewayDTO.class);
            GatewayDO gatewayDO = gatewayDTO.getGateway();
            if (gatewayDO == null) {
                continue;
            }

            // Counts are rechecked for every record and include gateways saved earlier in this
            // loop, so once a limit is hit all later records are skipped.
            if (OmadacType.isCloudBase() &&
                    deviceRepository.count() >= CloudUrlConstant.CLOUD_DEVICE_LIMIT) {
                continue;
            }

            if (gatewayRepository.countByType(DeviceTypeEnum.GATEWAY.getType()) >= ClientQuota.getMaxGatewayNum()) {
                continue;
            }

            // The lookup matches both MAC and gateway type, so only a stored gateway with that MAC
            // blocks the record.
            if (gatewayRepository.findByMacAndType(gatewayDO.getMac(), DeviceTypeEnum.GATEWAY.getType()) != null) {
                continue;
            }

            gatewayDO.setSite(site);
            // A null id makes save create a new record rather than reuse the backup's id.
            gatewayDO.setId(null);

            LocationDO locationDO = gatewayDO.getLocation();
            if (locationDO != null) {
                Map<String, String> mapIdMap = restoreKeyIdMaps.get(RestoreKey.MAP.getKey());
                // When the map is present but lacks the old map id, the location's map id becomes
                // null.
                if (!CollectionUtils.isEmpty(mapIdMap)) {
                    locationDO.setMapId(mapIdMap.get(locationDO.getMapId()));
                }
            }
            gatewayRepository.save(gatewayDO);
        }
    }

    /**
     * Callers of this overload get null; gateways are restored only through the reader-based
     * overload.
     */
    @Override
    public OperationResponse importSite(Object networkInfo, String targetSiteName, Map<String, Map<String, String>> restoreKeyIdMaps) throws IOException {
        return null;
    }
}
