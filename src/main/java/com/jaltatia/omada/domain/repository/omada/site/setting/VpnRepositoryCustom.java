/*
 * Declares VPN queries by site and VPN type codes, implemented with MongoTemplate in
 * VpnRepositoryCustomImpl; a parameter given as a list matches any of its values, and a single
 * value matches exactly.
 */
package com.jaltatia.omada.domain.repository.omada.site.setting;

import com.jaltatia.omada.domain.entity.omada.site.VpnDO;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface VpnRepositoryCustom {
    long countIpsecVpn(String site, List<Integer> siteVpnType, Integer clientVpnType2);

    /**
     * Returns VPN ids mapped to the usernames of their VPN users, rather than the VPN entities
     * themselves.
     */
    Map<String, List<String>> findVpnUserNameBySiteAndClientVpnType1AndClientVpnType2(String site,
                                                                                      Integer clientVpnType1, List<Integer> clientVpnType2);

    List<VpnDO> findIpsecVpnBySite(String site, Integer siteVpnType, Integer client2VpnType);

    List<VpnDO> findEncryptedL2TPServerVpn(String site, Integer clientVpnType1, Integer clientVpnType2);

    List<VpnDO> findMultiTypeVpn(String site, Integer clientVpnType1, List<Integer> clientVpnType2s);

    List<VpnDO> findClientToSiteVpn(String siteKey, Integer clientVpnType1, Integer clientVpnType2);

    List<VpnDO> findVpnBySiteAndIds(String siteKey, Set<Integer> ids);

    /**
     * Returns the auto-IPsec VPN of the current site that points at the remote site, or null.
     */
    VpnDO findRemoteAutoIpSec(String currentSite, String remoteSite);
}
