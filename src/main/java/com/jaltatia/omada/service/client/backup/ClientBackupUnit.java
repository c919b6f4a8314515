/*
 * Supplies one site's client settings to the backup framework. resolveData delegates to
 * buildBackupList, which loads the site's clients through the repository's blocked, rate-limited
 * or fixed-IP query. Each client is converted with ClientSettingBackupDTO.fromDO and the results
 * are placed in a single list wrapper. The wrapper is returned as a plain Object, and BackupUnit
 * decides how it is written.
 */
package com.jaltatia.omada.service.client.backup;

import com.jaltatia.omada.backup.BackupUnit;
import com.jaltatia.omada.backup.error.BackupException;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.omada.client.ClientDO;
import com.jaltatia.omada.domain.repository.omada.client.ClientRepository;
import com.jaltatia.omada.service.client.backup.dto.ClientSettingBackupDTO;
import com.jaltatia.omada.service.client.backup.dto.ClientSettingBackupListDTO;

import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class ClientBackupUnit extends BackupUnit<ClientSettingBackupListDTO> {
    @Autowired
    private ClientRepository clientRepository;

    protected ClientSettingBackupListDTO buildBackupList(String site) {
        List<ClientDO> clients = clientRepository.findBySiteAndBlockedOrRateLimitedOrUseFixedIp(site);
        ClientSettingBackupListDTO data = new ClientSettingBackupListDTO();
        // The stream keeps the repository's order, and an empty result yields an empty list rather
        // than null.
        data.setClientSettings(clients.stream().map(ClientSettingBackupDTO::fromDO).collect(Collectors.toList()));
        return data;
    }

    @Override
    protected Object resolveData(String site) throws IOException, BackupException {
        return buildBackupList(site);
    }
}
