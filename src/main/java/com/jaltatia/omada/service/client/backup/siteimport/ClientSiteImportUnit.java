/*
 * Restores saved client settings into a site during a site import. The interface entry point reads
 * the client-settings list from the backup reader and passes it to the public overload, which can
 * also take a list that was already read. Each entry becomes a new client record bound to the
 * target site, and its rate-limit id is remapped through the restore id map. All records are saved
 * in one call, then the site's blocked, rate-limited or fixed-IP clients are loaded from the
 * repository into the client setting cache.
 */
package com.jaltatia.omada.service.client.backup.siteimport;

import com.jaltatia.omada.backup.SiteImportUnit;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.reader.BackupReader;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.domain.entity.omada.client.ClientDO;
import com.jaltatia.omada.domain.repository.omada.client.ClientRepository;
import com.jaltatia.omada.domain.repository.omada.client.ClientSettingCache;
import com.jaltatia.omada.service.client.backup.dto.ClientSettingBackupDTO;
import com.jaltatia.omada.service.client.backup.dto.ClientSettingBackupListDTO;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.shiro.util.CollectionUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class ClientSiteImportUnit implements SiteImportUnit {

    @Autowired
    private ClientRepository clientRepository;

    @Override
    public void importSite(BackupReader backupReader, String[] fileNames, String siteId, Map<String, Map<String, String>> restoreIdMap) throws IOException {
        ClientSettingBackupListDTO designSettingListDTO = backupReader.read(ClientSettingBackupListDTO.class);
        importSite(designSettingListDTO, siteId, restoreIdMap);
    }

    /**
     * The argument is cast to ClientSettingBackupListDTO, so any other type fails with
     * ClassCastException. The method returns SUCCESS whenever it completes, so failures show up
     * only as exceptions.
     */
    public OperationResponse importSite(Object designSettingListDTO, String siteId, Map<String, Map<String, String>> restoreIdMap) throws IOException {
        // This may be null when the restore produced no rate-limit entry; buildClientDO then keeps
        // the backed-up ids, because Shiro's CollectionUtils.isEmpty treats null as empty.
        Map<String, String> rateLimitIdMap = restoreIdMap.get(RestoreKey.RATE_LIMIT.getKey());
        List<ClientDO> clientDOS = ((ClientSettingBackupListDTO) designSettingListDTO).getClientSettings().stream().map(clientSettingBackupDTO -> buildClientDO(siteId, clientSettingBackupDTO, rateLimitIdMap)).collect(Collectors.toList());
        clientRepository.saveAll(clientDOS);

        // The cache is filled from a repository query after saving, so it takes in every matching
        // client of the site, not only the imported ones.
        for (ClientDO clientDO : clientRepository.findBySiteAndBlockedOrRateLimitedOrUseFixedIp(siteId)) {
            ClientSettingCache.cacheClientSetting(siteId, clientDO);
        }
        return OperationResponse.SUCCESS;
    }

    private ClientDO buildClientDO(String siteId, ClientSettingBackupDTO clientSettingBackupDTO, Map<String, String> rateLimitIdMap) {
        ClientDO clientDO = new ClientDO();
        BeanUtils.copyProperties(clientSettingBackupDTO, clientDO);
        // The id is cleared after copying so that the backed-up id is not carried into the saved
        // record.
        clientDO.setId(null);
        clientDO.setSite(siteId);
        clientDO.setCreateTime(System.currentTimeMillis());

        // A backed-up id that is missing from a non-empty map becomes null: old id "a" with map
        // {"b":"c"} gets null from Map.get.
        if (clientDO.getRateLimit() != null && !StringUtil.isEmpty(clientDO.getRateLimit().getRateLimitId()) && !CollectionUtils.isEmpty(rateLimitIdMap)) {
            clientDO.getRateLimit().setRateLimitId(rateLimitIdMap.get(clientDO.getRateLimit().getRateLimitId()));
        }
        return clientDO;
    }
}
