/*
 * Converts the client-setting list, stored under the client-setting key of an already parsed
 * backup map, into new client records. Each entry becomes a wireless, non-guest client connected
 * to an AP. It has no fixed IP, keeps its block flag, gets a rate limit derived from its stored
 * limits, and starts with zeroed traffic totals. No existing clients are looked up: every entry
 * yields a new record. Each record is cached under its site as it is built, and all records are
 * saved with one saveAll at the end.
 */
package com.jaltatia.omada.service.client.backup.restore.v30100;

import com.google.common.collect.ImmutableMap;
import com.jaltatia.omada.backup.error.RestoreException;
import com.jaltatia.omada.backup.overdue.OverdueRestoreUnit;
import com.jaltatia.omada.backup.overdue.dto.v310.ClientSettingOverdue;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.domain.entity.omada.client.ClientDO;
import com.jaltatia.omada.domain.entity.omada.client.embed.ClientIpSettingDO;
import com.jaltatia.omada.domain.entity.omada.client.embed.ClientRateLimitSettingDO;
import com.jaltatia.omada.domain.repository.omada.client.ClientRepository;
import com.jaltatia.omada.domain.repository.omada.client.ClientSettingCache;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

import com.jaltatia.omada.backup.overdue.key.BackupKey;
@KeepClassNameAndSetter
public class ClientSettingRestoreUnitV30100 extends OverdueRestoreUnit {

    @Autowired
    private ClientRepository clientRepository;

    public void restore(
        ImmutableMap<String, Object> restoredData
    ) throws RestoreException{
        List<ClientSettingOverdue> clientSettingOverdueList = (List<ClientSettingOverdue>)restoredData.get(
            BackupKey.KEY_CLIENT_SETTING.getValue()
        );
        // A missing key yields null, which isEmpty treats like an empty list, so nothing is cached
        // or saved.
        if (CollectionUtils.isEmpty(clientSettingOverdueList)) {
            return;
        }

        List<ClientDO> clientDOList = new ArrayList<>(clientSettingOverdueList.size());
        clientSettingOverdueList.forEach(clientSettingOverdue -> {
            // 1. 构造基础属性
            ClientDO cdo = new ClientDO();
            cdo.setMac(clientSettingOverdue.getMac());
            cdo.setSite(clientSettingOverdue.getSite());
            cdo.setLastSeen(clientSettingOverdue.getLastSeen());
            cdo.setWireless(true);
            // 客户端都当成无线；客户端都不是访客
            cdo.setGuest(false);
            // When StringUtil reports the name empty, the MAC already set on the record becomes
            // the display name.
            cdo.setName(StringUtil.isEmpty(clientSettingOverdue.getName()) ? cdo.getMac() : clientSettingOverdue.getName());
            cdo.setConnectDevType(DeviceTypeEnum.AP.getType());

            // 2. 构造IP配置
            ClientIpSettingDO cisdo = new ClientIpSettingDO();
            // 不写入IP配置
            cisdo.setUseFixedAddr(false);
            cdo.setIpSetting(cisdo);

            // 3. 构造其他属性
            cdo.setBlock(Boolean.TRUE.equals(clientSettingOverdue.getIsBlock()));
            if (clientSettingOverdue.getClientRateLimitSetting() != null) {
                ClientRateLimitSettingDO crlsdo = new ClientRateLimitSettingDO();
                // A stored limit of 0 switches that direction off, though the value is still
                // written. For example, download 0 and upload 512 give downEnable false and
                // upEnable true, and the overall flag is true because it ORs the two directions.
                crlsdo.setDownEnable(clientSettingOverdue.getClientRateLimitSetting().getDownloadRateLimit() != 0);
                crlsdo.setDownLimit(clientSettingOverdue.getClientRateLimitSetting().getDownloadRateLimit());
                crlsdo.setDownUnit(1);

                crlsdo.setUpEnable(clientSettingOverdue.getClientRateLimitSetting().getUploadRateLimit() != 0);
                crlsdo.setUpLimit(clientSettingOverdue.getClientRateLimitSetting().getUploadRateLimit());
                crlsdo.setUpUnit(1);

                crlsdo.setEnable(crlsdo.getUpEnable() || crlsdo.getDownEnable());
                cdo.setRateLimit(crlsdo);
            } else {
                // Without stored limits, both directions are written explicitly off with zero
                // limits, so every record carries a complete rate-limit setting.
                ClientRateLimitSettingDO crlsdo = new ClientRateLimitSettingDO();
                crlsdo.setEnable(false);
                crlsdo.setDownEnable(false);
                crlsdo.setDownLimit(0L);
                crlsdo.setDownUnit(1);
                crlsdo.setUpEnable(false);
                crlsdo.setUpLimit(0L);
                crlsdo.setUpUnit(1);
                cdo.setRateLimit(crlsdo);
            }

            //统计数据置零
            cdo.setCreateTime(System.currentTimeMillis());
            cdo.setTotalUpload(0L);
            cdo.setTotalDownload(0L);
            cdo.setTotalDuration(0L);
            cdo.setTotalTraffic(0L);
            cdo.setType("unknown");

            clientDOList.add(cdo);
            // Caching happens per entry, before the single saveAll at the end, so the cache
            // already holds every record when the save runs.
            ClientSettingCache.cacheClientSetting(clientSettingOverdue.getSite(), cdo);
        });
        // 保存
        clientRepository.saveAll(clientDOList);
    }

}
