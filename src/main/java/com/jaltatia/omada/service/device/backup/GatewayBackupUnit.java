/*
 * Writes the site's gateway, looked up by gateway type and site id, as a GatewayDTO through the
 * writer's generator between a matching startArray and endArray. backupDefault calls backup, and
 * resolveData returns nothing.
 */
package com.jaltatia.omada.service.device.backup;

import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.io.BackupWriter;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.omada.device.GatewayDO;
import com.jaltatia.omada.domain.repository.omada.device.GatewayRepository;
import com.jaltatia.omada.service.device.backup.dto.GatewayDTO;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;

import com.jaltatia.omada.backup.BackupUnit;
/**
 * Writes a site's gateway into the GATEWAY array.
 */
@KeepClassNameAndSetter
public class GatewayBackupUnit extends BackupUnit {

    @Autowired
    private GatewayRepository gatewayRepository;

    public void backup(BackupWriter writer, String siteId, RestoreKey key) throws IOException {
        // The array is written even when the site has no gateway, so it holds zero or one element.
        // The key argument is ignored.
        writer.startArray(RestoreKey.GATEWAY.getKey());
        // The repository returns one object, not a list, so this unit writes at most one gateway
        // per site.
        GatewayDO gateway = gatewayRepository.findByTypeAndSite(DeviceTypeEnum.GATEWAY.getType(), siteId);

        if (gateway != null) {
            GatewayDTO gatewayDto = new GatewayDTO();
            gatewayDto.setGateway(gateway);
            // This must sit between startArray and endArray so the DTO lands as an element of the
            // GATEWAY array.
            writer.getGenerator().writeObject(gatewayDto);
        }
        writer.endArray();
    }

    @Override
    public void backupDefault(BackupWriter writer, String siteId, RestoreKey key) throws IOException {
        backup(writer, siteId, RestoreKey.GATEWAY);
    }

    @Override
    protected Object resolveData(String rootDir) {
        // Nothing is read from rootDir for gateways, so there is no data to return.
        return null;
    }
}
