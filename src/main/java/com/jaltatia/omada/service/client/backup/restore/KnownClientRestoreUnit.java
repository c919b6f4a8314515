/*
 * Streams an array of known-client backup entries from the reader's JSON parser and saves them to
 * the client repository in batches of 1000. Each entry is looked up by MAC and site. A match has
 * backup properties copied over it; otherwise a new client is built with blocking, rate limiting
 * and fixed IP turned off. Only newly created clients count against the room left under the
 * known-client quota, and once that room is used up every later entry, matched or not, is read and
 * dropped.
 */
package com.jaltatia.omada.service.client.backup.restore;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.jaltatia.omada.backup.RestoreUnit;
import com.jaltatia.omada.backup.error.RestoreException;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.reader.BackupReader;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.limit.quota.ClientQuota;
import com.jaltatia.omada.domain.entity.omada.client.ClientDO;
import com.jaltatia.omada.domain.entity.omada.client.embed.ClientIpSettingDO;
import com.jaltatia.omada.domain.entity.omada.client.embed.ClientRateLimitSettingDO;
import com.jaltatia.omada.domain.repository.omada.client.ClientRepository;
import com.jaltatia.omada.service.client.backup.dto.KnownClientBackupDTO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class KnownClientRestoreUnit extends RestoreUnit {

    @Autowired
    private ClientRepository clientRepository;

    public void restore(
        BackupReader reader,
        String[] previousDependencies,
        Map<RestoreKey, Object> previousResult
    ) throws IOException, RestoreException {
        JsonParser jsonParser = reader.getJsonParser();
        // Room left is the quota minus the clients already stored. For example, a quota of 1000
        // with 990 stored allows 10 new clients, and a stored count at or above the quota leaves
        // none.
        long exist = clientRepository.count();
        long quota = ClientQuota.getMaxKnownClients() - exist;
        long current = 0;

        jsonParser.nextToken(); // move to start array
        List<ClientDO> buffer = new ArrayList<>(1000);
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
            // The entry is read even when it will be skipped, because reading it moves the parser
            // past the whole object so the next token starts the following entry.
            KnownClientBackupDTO clientBackupDTO = jsonParser.readValueAs(KnownClientBackupDTO.class);
            // restore up to quota
            if (current >= quota) {
                continue;
            }

            ClientDO clientDO = clientRepository.findByMacAndSite(clientBackupDTO.getMac(), clientBackupDTO.getSite());
            if(clientDO == null){
                clientDO = createClient(clientBackupDTO);
                current += 1;
            }else{
                copyDtoToClient(clientBackupDTO, clientDO);
            }
            buffer.add(clientDO);

            // Flushing every 1000 entries bounds memory, and the saveAll after the loop writes the
            // remainder, which may be empty.
            if( buffer.size() >= 1000 ) {
                clientRepository.saveAll(buffer);
                buffer.clear();
            }
        }
        clientRepository.saveAll(buffer);
    }

    /**
     * 用已知客户端备份数据覆盖数据库中已有客户端的属性。
     *
     * @param dto 已知客户端备份数据
     * @param cdo 数据库中已有的客户端
     */
    private void copyDtoToClient(KnownClientBackupDTO dto, ClientDO cdo) {
        // Spring copies each readable DTO property onto the matching writable client property,
        // including null values, so backup values replace the stored ones.
        BeanUtils.copyProperties(dto, cdo);
    }

    /**
     * 后备方案。如果恢复已知客户端时，数据库中没有相应的客户端（包括离线），则根据已知客户端数据创建同一个客户端。
     *
     * @param dto 已知客户端备份数据
     * @return 创建的离线客户端
     */
    private ClientDO createClient(KnownClientBackupDTO dto) {
        if (dto == null) {
            return null;
        }

        ClientDO cdo = new ClientDO();
        BeanUtils.copyProperties(dto, cdo);
        cdo.setBlock(false);

        // Fresh rate-limit and IP settings replace anything the property copy set, so a created
        // client starts unthrottled and without a fixed address.
        ClientRateLimitSettingDO extCrlsdo = new ClientRateLimitSettingDO();
        extCrlsdo.setEnable(false);
        extCrlsdo.setUpEnable(false);
        extCrlsdo.setDownEnable(false);
        //noinspection MagicConstant
        extCrlsdo.setUpUnit(1);
        //noinspection MagicConstant
        extCrlsdo.setDownUnit(1);
        cdo.setRateLimit(extCrlsdo);

        ClientIpSettingDO extCidsdo = new ClientIpSettingDO();
        extCidsdo.setUseFixedAddr(false);
        extCidsdo.setNet(null);
        extCidsdo.setIp(null);
        cdo.setIpSetting(extCidsdo);

        return cdo;
    }

}
