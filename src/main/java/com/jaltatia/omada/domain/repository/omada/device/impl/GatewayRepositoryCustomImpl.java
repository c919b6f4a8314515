/*
 * Reads gateway MACs from device documents, either for one site or across all sites. Unlike the
 * other device repositories here, it does not extend FilterRepository and gets its MongoTemplate
 * by field injection.
 */
package com.jaltatia.omada.domain.repository.omada.device.impl;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.domain.entity.omada.device.GatewayDO;
import com.jaltatia.omada.domain.repository.omada.device.GatewayRepositoryCustom;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.util.CollectionUtils;

public class GatewayRepositoryCustomImpl implements GatewayRepositoryCustom {

    /**
     * Spring sets this after construction, so it is null inside a constructor.
     */
    @Autowired
    protected MongoTemplate mongoTemplate;

    @Override
    public Set<String> listMacsBySite(String site) {
        // findOne returns at most one MAC, even if the site holds several gateway documents. A
        // site without a gateway gives an empty mutable HashSet rather than null.
        Query query = Query.query(Criteria.where("site").is(site)
                                                         .and("type").is(DeviceTypeEnum.GATEWAY.getType()));
        query.fields().include("mac");
        Set<String> macs = new HashSet<>();
        GatewayDO gatewayDO = mongoTemplate.findOne(query, GatewayDO.class, "device");
        if (gatewayDO != null) {
            macs.add(gatewayDO.getMac());
        }
        return macs;
    }

    @Override
    public List<String> listMacs() {
        // Reads the collection mapped for GatewayDO, not "device" by name, and keeps one entry per
        // matching document.
        Query query = Query.query(Criteria.where("type").is(DeviceTypeEnum.GATEWAY.getType()));
        query.fields().include("mac");
        List<GatewayDO> result = mongoTemplate.find(query, GatewayDO.class);
        if (CollectionUtils.isEmpty(result)) {
            return new ArrayList<>();
        }
        return result.stream()
                     .map(gatewayDO -> gatewayDO.getMac())
                     .collect(Collectors.toList());
    }
}
