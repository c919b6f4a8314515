/*
 * Answers device questions across every device type: MAC lists filtered by site, map, LED setting,
 * model or a name search, existence checks, and slim DeviceDO lists for bulk use. Each method
 * builds a Spring Data Query and narrows the projection to the fields it returns. It runs the
 * query through the mongoTemplate from FilterRepository, either on the "device" collection by name
 * or on the collection mapped for DeviceDO. No state is kept between calls. Most MAC methods
 * return the immutable Collections.emptyList or emptySet when nothing matches, while the two
 * entity-list methods return a new ArrayList.
 */
package com.jaltatia.omada.domain.repository.omada.device.impl;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.constant.LedConstants;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.domain.entity.omada.device.DeviceDO;
import com.jaltatia.omada.domain.repository.filter.FilterRepository;
import com.jaltatia.omada.domain.repository.omada.device.DeviceRepositoryCustom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.util.CollectionUtils;

public class DeviceRepositoryCustomImpl extends FilterRepository<DeviceDO> implements DeviceRepositoryCustom {

    /**
     * Returns a list, so two documents with the same MAC give two entries. No match returns the
     * immutable empty list, so callers must not add to it.
     */
    @Override
    public List<String> listMacsBySiteAndMapId(String siteKey, String mapId) {
        Query query = new Query();
        query.addCriteria(Criteria.where("site").is(siteKey));
        query.addCriteria(Criteria.where("location_mapId").is(mapId));
        query.fields().include("mac");
        List<DeviceDO> result = mongoTemplate.find(query, DeviceDO.class, "device");
        if (CollectionUtils.isEmpty(result)) {
            return Collections.emptyList();
        }
        return result.stream()
                .map(DeviceDO::getMac)
                .collect(Collectors.toList());
    }

    @Override
    public boolean existDeviceBindWithMap(String siteKey, String mapId) {
        // Uses the same filter as listMacsBySiteAndMapId, but exists only reports whether at least
        // one document matches and loads no device data.
        Query query = new Query();
        query.addCriteria(Criteria.where("site").is(siteKey));
        query.addCriteria(Criteria.where("location_mapId").is(mapId));
        return mongoTemplate.exists(query, DeviceDO.class);
    }

    @Override
    public boolean existGatewayInSite(String siteKey) {
        // True when at least one document in the site has the gateway type; the number of gateways
        // is not checked.
        Query query = Query.query(Criteria.where("site").is(siteKey)
                .and("type").is(DeviceTypeEnum.GATEWAY.getType()));
        return mongoTemplate.exists(query, DeviceDO.class);
    }

    @Override
    public Set<String> findMacsBySiteAndLedStatus(DeviceTypeEnum type, String siteKey, LedConstants ledStatus) {
        // Type, site and the LED constant's value field must all match exactly. With no empty-case
        // branch, the set comes straight from the collector and is empty when nothing matches.
        Query query = Query.query(Criteria.where("site").is(siteKey).and("type").is(type.getType())
                .and("led_setting").is(ledStatus.value));
        query.fields().include("mac");
        List<DeviceDO> deviceDOs = mongoTemplate.find(query, DeviceDO.class);
        return deviceDOs.stream().map(DeviceDO::getMac).collect(Collectors.toSet());
    }

    @Override
    public Set<String> searchDeviceMacsByNameAndSite(String name, String site) {
        // The pattern is not anchored and ignores case, so "ap" matches "Office-AP-2". The name
        // passes through StringUtil.escapeRegex before matching.
        Query query = new Query();
        query.addCriteria(Criteria.where("site").is(site).and("name")
                .regex(StringUtil.escapeRegex(name),"i"));
        query.fields().include("mac");
        List<DeviceDO> deviceDOList = mongoTemplate.find(query, DeviceDO.class);
        if (CollectionUtils.isEmpty(deviceDOList)) {
            return Collections.emptySet();
        }
        return deviceDOList.stream().map(DeviceDO::getMac).collect(Collectors.toSet());
    }

    @Override
    public Set<String> listMacs() {
        // With no filter, every document in "device" is read whatever its type, and the set drops
        // duplicate MACs.
        Query query = new Query();
        query.fields().include("mac");
        List<DeviceDO> result = mongoTemplate.find(query, DeviceDO.class, "device");
        if (CollectionUtils.isEmpty(result)) {
            return Collections.emptySet();
        }
        return result.stream()
                     .map(DeviceDO::getMac)
                     .collect(Collectors.toSet());
    }

    @Override
    public Set<String> listMacsBySite(String siteKey) {
        // Same as listMacs but limited to one site key.
        Query query = new Query();
        query.addCriteria(Criteria.where("site").is(siteKey));
        query.fields().include("mac");
        List<DeviceDO> result = mongoTemplate.find(query, DeviceDO.class, "device");
        if (CollectionUtils.isEmpty(result)) {
            return Collections.emptySet();
        }
        return result.stream()
                     .map(DeviceDO::getMac)
                     .collect(Collectors.toSet());
    }

    @Override
    public List<DeviceDO> listBriefDevice() {
        // Returns whole DeviceDO objects with only mac, last_seen and type loaded (plus _id).
        // Every other field is left unset, so callers must not rely on them.
        Query query = new Query();
        query.fields().include("mac");
        query.fields().include("last_seen");
        query.fields().include("type");
        List<DeviceDO> resultList = mongoTemplate.find(query, DeviceDO.class, "device");
        if (CollectionUtils.isEmpty(resultList)) {
            return new ArrayList<>();
        }
        return resultList;
    }

    @Override
    public List<DeviceDO> listDeviceInfo() {
        // Loads eight identifying fields for every device in "device"; the remaining DeviceDO
        // fields stay unset.
        Query query = new Query();
        query.fields().include("mac");
        query.fields().include("sn");
        query.fields().include("name");
        query.fields().include("type");
        query.fields().include("model");
        query.fields().include("model_version");
        query.fields().include("hw_version");
        query.fields().include("site");
        List<DeviceDO> devices = mongoTemplate.find(query, DeviceDO.class, "device");
        if (CollectionUtils.isEmpty(devices)) {
            return new ArrayList<>();
        }
        return devices;
    }

    @Override
    public List<String> listMacsBySiteAndCompoundModel(String site, String compoundModel) {
        Query query = new Query();
        // compound_model must match exactly, and the list may repeat a MAC if documents do.
        query.addCriteria(Criteria.where("site").is(site));
        query.addCriteria(Criteria.where("compound_model").is(compoundModel));
        query.fields().include("mac");
        List<DeviceDO> result = mongoTemplate.find(query, DeviceDO.class, "device");
        if (CollectionUtils.isEmpty(result)) {
            return Collections.emptyList();
        }
        return result.stream()
                     .map(DeviceDO::getMac)
                     .collect(Collectors.toList());
    }
}
