/*
 * Implements the VPN queries with MongoTemplate over VpnDO documents. Each query first limits
 * results to one value of the site field. It then narrows by the type codes site_vpn_type,
 * client_vpn_type1 and client_vpn_type2, or by fixed constants for encryption and auto IPsec.
 * Methods return lists, a count, a single entity or, in one case, a map from VPN id to usernames
 * built in memory.
 */
package com.jaltatia.omada.domain.repository.omada.site.setting.impl;

import com.jaltatia.omada.common.constant.CommonConstants;
import com.jaltatia.omada.domain.entity.omada.site.VpnDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.VPNUserDO;
import com.jaltatia.omada.domain.repository.omada.site.setting.VpnRepositoryCustom;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.util.CollectionUtils;

public class VpnRepositoryCustomImpl implements VpnRepositoryCustom {
    @Autowired
    private MongoTemplate mongoTemplate;

    @Override
    public long countIpsecVpn(String site, List<Integer> siteVpnType, Integer clientVpnType2) {
        Query query = new Query();
        query.addCriteria(Criteria.where("site").is(site));

        // The type check is an OR. With list {1, 2} and value 3, a VPN of the site counts if its
        // site_vpn_type is 1 or 2, or if its client_vpn_type2 is 3. With an empty list, only the
        // client_vpn_type2 branch can match.
        Criteria cr = new Criteria();
        Criteria siteType = Criteria.where("site_vpn_type").in(siteVpnType);
        Criteria clientType2 = Criteria.where("client_vpn_type2").is(clientVpnType2);
        cr.orOperator(siteType, clientType2);
        query.addCriteria(cr);

        return mongoTemplate.count(query, VpnDO.class);
    }

    @Override
    public Map<String, List<String>> findVpnUserNameBySiteAndClientVpnType1AndClientVpnType2(String site, Integer clientVpnType1, List<Integer> clientVpnType2) {
        Query query = new Query();
        query.addCriteria(Criteria.where("site").is(site));
        query.addCriteria(Criteria.where("client_vpn_type1").is(clientVpnType1));
        query.addCriteria(Criteria.where("client_vpn_type2").in(clientVpnType2));

        List<VpnDO> vpnDOS = mongoTemplate.find(query, VpnDO.class);

        // Keyed by VPN id; a HashMap keeps no particular order of VPNs.
        Map<String, List<String>> ret = new HashMap<>();
        if (!CollectionUtils.isEmpty(vpnDOS)) {
            for (VpnDO vdo : vpnDOS) {
                // VPNs without users get no entry, so an empty map means no matching VPN had any
                // users.
                if (!CollectionUtils.isEmpty(vdo.getVpnUsers())) {
                    // Each value lists the usernames in the order of that VPN's user list.
                    ret.put(vdo.getId(), vdo.getVpnUsers().stream().map(VPNUserDO::getUsername).collect(Collectors.toList()));
                }
            }
        }

        return ret;
    }

    @Override
    public List<VpnDO> findIpsecVpnBySite(String site, Integer siteVpnType, Integer client2VpnType) {
        Query query = new Query();
        query.addCriteria(Criteria.where("site").is(site));

        // Same OR shape as countIpsecVpn, but with a single site_vpn_type value, and it returns
        // the entities instead of a count.
        Criteria cr = new Criteria();
        Criteria siteType = Criteria.where("site_vpn_type").is(siteVpnType);
        Criteria clientType2 = Criteria.where("client_vpn_type2").is(client2VpnType);
        cr.orOperator(siteType, clientType2);
        query.addCriteria(cr);

        return mongoTemplate.find(query, VpnDO.class);
    }

    @Override
    public List<VpnDO> findEncryptedL2TPServerVpn(String site, Integer clientVpnType1, Integer clientVpnType2) {
        Query query = new Query();
        query.addCriteria(Criteria.where("site").is(site));
        query.addCriteria(Criteria.where("client_vpn_type1").is(clientVpnType1));
        query.addCriteria(Criteria.where("client_vpn_type2").is(clientVpnType2));
        // Only entries whose encryption equals the encrypted constant are returned.
        query.addCriteria(Criteria.where("encryption").is(CommonConstants.ENCRYPTION_ENCRYPTED));

        return mongoTemplate.find(query, VpnDO.class);
    }

    @Override
    public List<VpnDO> findMultiTypeVpn(String site, Integer clientVpnType1, List<Integer> clientVpnType2s) {
        Query query = new Query();
        query.addCriteria(Criteria.where("site").is(site));
        query.addCriteria(Criteria.where("client_vpn_type1").is(clientVpnType1));
        // Unlike findClientToSiteVpn, client_vpn_type2 here may be any of several values.
        query.addCriteria(Criteria.where("client_vpn_type2").in(clientVpnType2s));

        return mongoTemplate.find(query, VpnDO.class);
    }

    @Override
    public List<VpnDO> findClientToSiteVpn(String siteKey, Integer clientVpnType1, Integer clientVpnType2) {
        Query query = new Query();
        query.addCriteria(Criteria.where("site").is(siteKey));
        query.addCriteria(Criteria.where("client_vpn_type1").is(clientVpnType1));
        query.addCriteria(Criteria.where("client_vpn_type2").is(clientVpnType2));
        return mongoTemplate.find(query, VpnDO.class);
    }

    @Override
    public List<VpnDO> findVpnBySiteAndIds(String siteKey, Set<Integer> ids) {
        Query query = new Query();
        query.addCriteria(Criteria.where("site").is(siteKey));
        // Matches the integer entry_id field rather than the document id.
        query.addCriteria(Criteria.where("entry_id").in(ids));
        return mongoTemplate.find(query, VpnDO.class);
    }

    @Override
    public VpnDO findRemoteAutoIpSec(String currentSite, String remoteSite) {
        Query query = new Query();
        query.addCriteria(Criteria.where("site").is(currentSite));
        query.addCriteria(Criteria.where("site_vpn_type").is(CommonConstants.SITE_VPN_TYPE_AUTO_IPSEC));
        query.addCriteria(Criteria.where("remote_site").is(remoteSite));
        // findOne returns the first auto-IPsec VPN of this site that points at the remote site, or
        // null when there is none.
        return mongoTemplate.findOne(query, VpnDO.class);
    }


}
