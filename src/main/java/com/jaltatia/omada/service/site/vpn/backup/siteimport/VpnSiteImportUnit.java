/*
 * Imports VPN configurations from a backup into a target site as new records. Network ids on each
 * VPN are translated through the old-to-new network id map found in the shared cache under the
 * NETWORK key. The resulting old-to-new VPN id map is put in the cache under the VPN key, where
 * later units such as VPN user import read it.
 */
package com.jaltatia.omada.service.site.vpn.backup.siteimport;

import com.jaltatia.omada.backup.SiteImportUnit;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.reader.BackupReader;
import com.jaltatia.omada.common.constant.CommonConstants;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.domain.entity.omada.site.VpnDO;
import com.jaltatia.omada.domain.repository.omada.site.VpnRepository;
import com.jaltatia.omada.service.site.vpn.backup.dto.VpnDTO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.shiro.util.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class VpnSiteImportUnit implements SiteImportUnit {
    @Autowired
    private VpnRepository vpnRepository;

    /**
     * 站点导入按照要求恢复
     *
     * @param reader 备份恢复读取器
     * @param params 任意参数
     * @param site   站点名称
     * @param cache  任意缓存
     * @throws IOException        读取reader异常
     */
    @Override
    public void importSite(BackupReader reader, String[] params, String site, Map<String, Map<String, String>> cache) throws IOException {
        final VpnDTO vpnDTO = reader.read(VpnDTO.class);
        importSite(vpnDTO, site, cache);
    }


    @Override
    public OperationResponse importSite(Object data, String site, Map<String, Map<String, String>> cache) throws IOException {
        List<VpnDO> vpnList = ((VpnDTO) data).getVpns();
        // computeIfAbsent stores an empty immutable map when no network mapping is cached; every
        // network id on every VPN is then dropped.
        Map<String, String> networks = cache.computeIfAbsent(RestoreKey.NETWORK.getKey(),
                key -> Collections.emptyMap());
        // The empty check comes after the cache lookup, and returning here leaves the VPN key
        // absent from the cache.
        if (CollectionUtils.isEmpty(vpnList)) {
            return OperationResponse.SUCCESS;
        }
        Map<String, String> oldNewIds = new HashMap<>(vpnList.size());
        for (VpnDO vpnDO : vpnList) {
            // VPNs that match both the excluded purpose and the excluded site VPN type are skipped
            // and get no entry in the id map.
            if(CommonConstants.EXCLUDED_VPN_PURPOSE.equals(vpnDO.getPurpose()) && CommonConstants.EXCLUDED_SITE_VPN_TYPE.equals(vpnDO.getSiteVpnType())) {
                continue;
            }
            String oldId = vpnDO.getId();
            // A null id and the target site make the save store a copy in this site instead of
            // updating the backup's record.
            vpnDO.setId(null);
            vpnDO.setSite(site);

            //resolve networkList
            if (!CollectionUtils.isEmpty(vpnDO.getNetworkList())) {
                List<String> newNetworks = new ArrayList<>(vpnDO.getNetworkList().size());
                for (String oldNetId : vpnDO.getNetworkList()) {
                    // Network ids with no non-empty mapping are dropped; e.g. [n1, n2] with only
                    // n1→m1 cached becomes [m1].
                    if (!CollectionUtils.isEmpty(networks) && !StringUtil.isEmpty(networks.get(oldNetId))) {
                        newNetworks.add(networks.get(oldNetId));
                    }
                }
                vpnDO.setNetworkList(newNetworks);
            }

            //save
            vpnDO = vpnRepository.save(vpnDO);
            // The id assigned by the repository is recorded against the backup id.
            oldNewIds.put(oldId, vpnDO.getId());
        }
        // Put as an unmodifiable map, replacing any earlier VPN entry in the cache.
        cache.put(RestoreKey.VPN.getKey(), Collections.unmodifiableMap(oldNewIds));
        return OperationResponse.SUCCESS;
    }
}
