/*
 * Imports VPN users into a target site as new records, rewriting each user's server list from
 * backup VPN ids to the VPN ids created during VPN site import. That id map is read from the
 * shared cache under the VPN key, so VpnSiteImportUnit must have run first or every server is
 * dropped. resolveServers translates one user at a time, and all users are then saved in one
 * batch.
 */
package com.jaltatia.omada.service.site.vpn.backup.siteimport;

import com.jaltatia.omada.backup.SiteImportUnit;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.reader.BackupReader;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.domain.entity.omada.site.VpnUserPO;
import com.jaltatia.omada.domain.repository.omada.site.VpnUserRepository;
import com.jaltatia.omada.service.site.vpn.backup.dto.VpnUserDTO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class VpnUserSiteImportUnit implements SiteImportUnit {

    @Autowired
    private VpnUserRepository vpnUserRepository;

    /**
     * 站点导入按照要求恢复
     *
     * @param reader 备份恢复读取器
     * @param params 任意参数
     * @param site   站点名称
     * @param cache  任意缓存
     * @throws IOException      读取reader异常
     */
    @Override
    public void importSite(BackupReader reader, String[] params, String site, Map<String, Map<String, String>> cache)
            throws IOException {
        VpnUserDTO result = reader.read(VpnUserDTO.class);
        // The reader path returns early on an empty list, and the data path checks again because
        // it can also be called directly.
        if (CollectionUtils.isEmpty(result.getVpnUsers())) {
            return;
        }
        importSite(result, site, cache);
    }

    @Override
    public OperationResponse importSite(Object data, String site, Map<String, Map<String, String>> cache) throws IOException {
        VpnUserDTO vpnUserDTO = (VpnUserDTO) data;
        List<VpnUserPO> vpnUsers = vpnUserDTO.getVpnUsers();
        if (CollectionUtils.isEmpty(vpnUsers)) {
            return OperationResponse.SUCCESS;
        }

        //更新server
        Map<String, String> networks = cache.computeIfAbsent(RestoreKey.VPN.getKey(),
                key -> Collections.emptyMap());

        // The map taken from the cache above holds backup VPN id to new VPN id; when the key is
        // absent an empty map is stored, which empties every server list.
        List<VpnUserPO> vpnUserPOS = new ArrayList<>(vpnUsers.size());

        for (VpnUserPO vpnUser : vpnUsers) {
            // A null id and the target site turn each user into a new record in this site.
            vpnUser.setId(null);
            vpnUser.setSite(site);
            resolveServers(vpnUser, networks);
            vpnUserPOS.add(vpnUser);
        }
        // One batch save, so one failure rejects the whole import with an exception.
        vpnUserRepository.saveAll(vpnUserPOS);
        return OperationResponse.SUCCESS;
    }

    private void resolveServers(VpnUserPO vpnUserPO, Map<String, String> networks) {
        List<String> servers = vpnUserPO.getServers();
        // Users with a null or empty server list keep it unchanged.
        if (CollectionUtils.isEmpty(servers)) {
            return;
        }
        List<String> newServers = new ArrayList<>(servers.size());
        for (String server : servers) {
            // Servers with no non-blank mapped id are dropped; e.g. [v1, v2] with only v1→w1 gives
            // [w1].
            if (!StringUtil.isBlank(networks.get(server))) {
                newServers.add(networks.get(server));
            }
        }
        vpnUserPO.setServers(newServers);
    }
}
