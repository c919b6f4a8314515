/*
 * Lists switch MACs from device documents by site, by multicast VLAN network or across all sites,
 * through the mongoTemplate inherited from FilterRepository. Each method projects only mac and
 * turns the loaded SwitchDO objects into strings. Nothing is shared between calls.
 */
package com.jaltatia.omada.domain.repository.omada.device.impl;

import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.domain.entity.omada.device.SwitchDO;
import com.jaltatia.omada.domain.entity.omada.site.LanNetworkDO;
import com.jaltatia.omada.domain.repository.filter.FilterRepository;
import com.jaltatia.omada.domain.repository.omada.device.SwitchRepositoryCustom;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.data.mongodb.core.query.BasicQuery;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.util.CollectionUtils;

public class SwitchRepositoryCustomImpl extends FilterRepository<SwitchDO> implements SwitchRepositoryCustom {

    @Override
    public Set<String> listMacsBySite(String site) {
        // Raw JSON filter on site and switch type, with a projection that keeps mac; the set drops
        // duplicate MACs.
        DBObject queryDbObject = new BasicDBObject();
        queryDbObject.put("site", site);
        queryDbObject.put("type", DeviceTypeEnum.SWITCH.getType());
        BasicDBObject excludeDbObject = new BasicDBObject();
        excludeDbObject.put("mac", true);
        Query query = new BasicQuery(queryDbObject.toString(), excludeDbObject.toString());
        List<SwitchDO> devices = mongoTemplate.find(query, SwitchDO.class, "device");
        return devices.stream().map(switchDO -> switchDO.getMac()).collect(Collectors.toSet());
    }

    @Override
    public List<String> listMacsByMvlanNetwork(LanNetworkDO lanNetworkDO) {
        Query query = new Query();
        query.addCriteria(Criteria.where("type").is(DeviceTypeEnum.SWITCH.getType()));
        query.addCriteria(Criteria.where("site").is(lanNetworkDO.getSite()));
        // Compares mvlanNetwork with the whole lanNetworkDO as converted by the mapping layer, not
        // with its id as the AP repository does. A document matches only when its stored value
        // equals that converted object.
        query.addCriteria(Criteria.where("mvlanNetwork").is(lanNetworkDO));
        query.fields().include("mac");
        List<SwitchDO> result = mongoTemplate.find(query, SwitchDO.class);
        if (CollectionUtils.isEmpty(result)) {
            return new ArrayList<>();
        }
        return result.stream()
                     .map(switchDO -> switchDO.getMac())
                     .collect(Collectors.toList());
    }

    @Override
    public List<String> listMacs() {
        // Covers switches in every site, reads the collection mapped for SwitchDO, and returns a
        // new ArrayList when nothing matches.
        Query query = Query.query(Criteria.where("type").is(DeviceTypeEnum.SWITCH.getType()));
        query.fields().include("mac");
        List<SwitchDO> result = mongoTemplate.find(query, SwitchDO.class);
        if (CollectionUtils.isEmpty(result)) {
            return new ArrayList<>();
        }
        return result.stream()
                     .map(switchDO -> switchDO.getMac())
                     .collect(Collectors.toList());
    }
}
