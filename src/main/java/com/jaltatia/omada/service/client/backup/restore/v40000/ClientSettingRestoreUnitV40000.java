/*
 * Reads the whole client-setting list from the backup as one value and turns each entry into a
 * client record by copying matching properties. All records are then saved with one call. Each
 * record is added to the client setting cache under its site while the list is built, so caching
 * precedes the save. No quota check or lookup of existing clients applies.
 */
package com.jaltatia.omada.service.client.backup.restore.v40000;

import com.jaltatia.omada.backup.RestoreUnit;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.reader.BackupReader;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.omada.client.ClientDO;
import com.jaltatia.omada.domain.repository.omada.client.ClientRepository;
import com.jaltatia.omada.domain.repository.omada.client.ClientSettingCache;
import com.jaltatia.omada.service.client.backup.dto.ClientSettingBackupDTO;
import com.jaltatia.omada.service.client.backup.dto.ClientSettingBackupListDTO;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class ClientSettingRestoreUnitV40000 extends RestoreUnit {

    @Autowired
    private ClientRepository clientRepository;

    public void restore(
        BackupReader reader,
        String[] previousDependencies,
        Map<RestoreKey, Object> previousResult
    ) throws IOException {
        ClientSettingBackupListDTO clientSettingBackupListDTO = reader.readValue(ClientSettingBackupListDTO.class);
        List<ClientDO> clientList = clientSettingBackupListDTO.getClientSettings().stream()
            .map(clientSettingBackupDTO -> {
                ClientDO cdo = createClient(clientSettingBackupDTO);
                ClientSettingCache.cacheClientSetting(cdo.getSite(), cdo);
                return cdo;
            })
            .collect(Collectors.toList());

        clientRepository.saveAll(clientList);
    }

    /**
     * Copies every DTO property with a matching client property, then overrides three fields that
     * must not come from the backup: the id, the type and the guest flag.
     */
    private ClientDO createClient(ClientSettingBackupDTO dto) {
        ClientDO cdo = new ClientDO();
        BeanUtils.copyProperties(dto, cdo);
        // Clearing the copied id means saveAll receives records without the backup's ids.
        cdo.setId(null);
        // 不使用备份中的type
        cdo.setType("unknown");
        // Guest is forced off whatever the backup held.
        cdo.setGuest(false);
        return cdo;
    }

}
