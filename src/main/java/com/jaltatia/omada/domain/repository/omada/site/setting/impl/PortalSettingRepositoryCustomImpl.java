/*
 * Implements portal-setting queries for MongoDB. Two methods check whether some other portal of
 * the same site, meaning one whose id differs from the given id, already uses an external server
 * address or an external RADIUS URL. The third lists the site's hotspot portals whose enabled
 * types include a given auth type.
 */
package com.jaltatia.omada.domain.repository.omada.site.setting.impl;

import com.jaltatia.omada.common.constant.PortalAuthTypeEnum;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalSettingPO;
import com.jaltatia.omada.domain.repository.omada.site.setting.PortalSettingRepositoryCustom;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.util.CollectionUtils;

public class PortalSettingRepositoryCustomImpl implements PortalSettingRepositoryCustom {

    @Autowired
    private MongoTemplate mongoTemplate;

    @Override
    public Boolean existsBySiteAndServerUrlOrServerIpAndServerPortAndIdNot(String siteKey, String serverUrl,
                                                                           String serverIp, Integer serverPort,
                                                                           String id) {
        Query query = new Query();
        query.addCriteria(Criteria.where("site").is(siteKey));
        // Only external-portal-server entries are compared, whatever the other arguments are.
        query.addCriteria(Criteria.where("auth_type").is(PortalAuthTypeEnum.EXTERNAL_PORTAL_SERVER.getValue()));

        //Match another entry by server url (host type 2) or by server ip and server port (host type 1)
        Criteria cr = new Criteria();
        Criteria serverUrlCr = Criteria.where("external_portal.server_url").is(serverUrl)
                .and("external_portal.host_type").is(2);
        Criteria serverIpCr = Criteria.where("external_portal.server_ip").is(serverIp)
                .and("external_portal.server_port").is(serverPort)
                .and("external_portal.host_type").is(1);
        cr.orOperator(serverUrlCr, serverIpCr);
        query.addCriteria(cr);

        // Excludes the entry being checked, so an entry never conflicts with itself when it is
        // updated.
        query.addCriteria(Criteria.where("id").ne(id));
        // Loads every match and returns true when at least one is found.
        return !CollectionUtils.isEmpty(mongoTemplate.find(query, PortalSettingPO.class));
    }

    @Override
    public boolean existsBySiteAndAuthTypeAndExternalRadius_ExternalUrlAndIdNot(String siteKey, Integer authType,
                                                                             String externalUrl, String id) {
        Query query = new Query();
        query.addCriteria(Criteria.where("site").is(siteKey));
        query.addCriteria(Criteria.where("auth_type").is(authType));
        // The URL is wrapped in ^ and $, so the whole stored value must match rather than merely
        // contain it.
        query.addCriteria(Criteria.where("external_radius.external_url").regex("^" + externalUrl + "$"));
        query.addCriteria(Criteria.where("id").ne(id));
        return mongoTemplate.exists(query, PortalSettingPO.class);
    }

    @Override
    public List<PortalSettingPO> findBySiteAndHotspotAuthType(String siteKey, Integer authType) {
        Query query = new Query();
        query.addCriteria(Criteria.where("site").is(siteKey));
        query.addCriteria(Criteria.where("auth_type").is(PortalAuthTypeEnum.HOTSPOT.getValue()));
        // The authType argument is not matched against auth_type. All hotspot portals of the site
        // are loaded, and each is kept in memory only if its hotspot enabledTypes list contains
        // authType.
        return mongoTemplate.find(query, PortalSettingPO.class).stream().filter(po -> po.getHotspot().getEnabledTypes().contains(authType)).collect(Collectors.toList());
    }
}
