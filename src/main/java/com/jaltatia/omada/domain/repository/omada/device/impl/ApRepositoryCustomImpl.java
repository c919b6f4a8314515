/*
 * Looks up access-point documents in MongoDB by MAC, site, WLAN or multicast VLAN network, and
 * reduces each match to one field, usually the MAC. Every method builds a query and projects only
 * the field it needs. It runs the query through the mongoTemplate supplied by FilterRepository and
 * maps the loaded ApDO objects to plain strings or collections. The methods share no state beyond
 * that template and can be called in any order. The three single-device lookups return null when
 * no document matches, while list and set methods return a collection.
 */
package com.jaltatia.omada.domain.repository.omada.device.impl;

import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.domain.entity.omada.device.ApDO;
import com.jaltatia.omada.domain.entity.omada.site.LanNetworkDO;
import com.jaltatia.omada.domain.repository.filter.FilterRepository;
import com.jaltatia.omada.domain.repository.omada.device.ApRepositoryCustom;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.data.mongodb.core.query.BasicQuery;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.util.CollectionUtils;

public class ApRepositoryCustomImpl extends FilterRepository<ApDO> implements ApRepositoryCustom {

    /**
     * Returns the name of the first document whose mac equals apMac, or null when none matches.
     * The projection loads only name, so the other ApDO fields stay unset. This queries the
     * collection mapped for ApDO rather than naming "device".
     */
    @Override
    public String getApNameByMac(String apMac) {
        Query query = new Query();
        query.addCriteria(Criteria.where("mac").is(apMac));
        query.fields().include("name");
        ApDO apDO = mongoTemplate.findOne(query, ApDO.class);
        if (apDO == null) {
            return null;
        }
        return apDO.getName();
    }

    @Override
    public String getApIp(String apMac) {
        // Same pattern as the name lookup but projects ip. Criteria and projection may be set in
        // either order, since both only change the Query before it runs.
        Query query = new Query();
        query.fields().include("ip");
        query.addCriteria(Criteria.where("mac").is(apMac));
        ApDO apDO = mongoTemplate.findOne(query, ApDO.class);
        if (apDO == null) {
            return null;
        }
        return apDO.getIp();
    }

    @Override
    public String getSiteByApMac(String apMac) {
        // If several documents share the MAC, findOne returns whichever matches first, so the site
        // comes from that one document.
        Query query = new Query();
        query.addCriteria(Criteria.where("mac").is(apMac));
        query.fields().include("site");
        ApDO apDO = mongoTemplate.findOne(query, ApDO.class);
        if (apDO != null) {
            return apDO.getSite();
        }
        return null;
    }

    @Override
    public Set<String> listMacsBySite(String site) {
        // The two JSON strings become a raw filter and a projection. For site "s1" the filter
        // requires site "s1" and the AP type. The projection with mac set to true keeps only mac,
        // plus _id, which MongoDB returns by default.
        DBObject queryDbObject = new BasicDBObject();
        queryDbObject.put("site", site);
        queryDbObject.put("type", DeviceTypeEnum.AP.getType());
        BasicDBObject excludeDbObject = new BasicDBObject();
        excludeDbObject.put("mac", true);
        Query query = new BasicQuery(queryDbObject.toString(), excludeDbObject.toString());
        List<ApDO> devices = mongoTemplate.find(query, ApDO.class, "device");
        // Collecting to a set folds duplicate MACs into one entry, and no match yields an empty
        // set.
        return devices.stream()
                      .map(apDO -> apDO.getMac())
                      .collect(Collectors.toSet());
    }

    @Override
    public Set<String> listMacs() {
        // Same as listMacsBySite without the site condition, so it covers AP documents in every
        // site.
        DBObject queryDbObject = new BasicDBObject();
        queryDbObject.put("type", DeviceTypeEnum.AP.getType());
        BasicDBObject excludeDbObject = new BasicDBObject();
        excludeDbObject.put("mac", true);
        Query query = new BasicQuery(queryDbObject.toString(), excludeDbObject.toString());
        List<ApDO> devices = mongoTemplate.find(query, ApDO.class, "device");
        return devices.stream()
                      .map(apDO -> apDO.getMac())
                      .collect(Collectors.toSet());
    }

    @Override
    public Set<String> listMacsBySiteInWlanIds(String site, Set<String> wlanIds) {
        // wlan_id must equal one of wlanIds. An empty set builds an empty $in, which matches no
        // document and yields an empty set.
        Query query = Query.query(Criteria.where("site").is(site)
                                               .and("type").is(DeviceTypeEnum.AP.getType())
                                               .and("wlan_id").in(wlanIds));
        query.fields().include("mac");
        List<ApDO> devices = mongoTemplate.find(query, ApDO.class, "device");
        return devices.stream()
                      .map(apDO -> apDO.getMac())
                      .collect(Collectors.toSet());
    }

    @Override
    public Set<String> listMacsBySiteAndWlanId(String site, String wlanId) {
        // Filters only on site and wlan_id with no type condition, so any document in "device"
        // carrying that wlan_id is returned.
        DBObject queryDbObject = new BasicDBObject();
        queryDbObject.put("site", site);
        queryDbObject.put("wlan_id", wlanId);
        BasicDBObject excludeDbObject = new BasicDBObject();
        excludeDbObject.put("mac", true);
        Query query = new BasicQuery(queryDbObject.toString(), excludeDbObject.toString());
        List<ApDO> devices = mongoTemplate.find(query, ApDO.class, "device");
        return devices.stream()
                      .map(apDO -> apDO.getMac())
                      .collect(Collectors.toSet());
    }

    @Override
    public List<String> getChannelLimitAps(String site) {
        Query query = new Query();
        // Separate addCriteria calls on distinct keys are combined with AND. The dotted key
        // reaches into the embedded device_misc document, and is(true) matches only a boolean
        // true.
        query.addCriteria(Criteria.where("type").is("ap"));
        query.addCriteria(Criteria.where("site").is(site));
        query.addCriteria(Criteria.where("device_misc.support_channel_limit").is(true));
        query.fields().include("mac");
        List<ApDO> result = mongoTemplate.find(query, ApDO.class, "device");
        if (CollectionUtils.isEmpty(result)) {
            // The empty result is a fresh ArrayList, so callers may add to it.
            return new ArrayList<>();
        }
        return result.stream()
                     .map(apDO -> apDO.getMac())
                     .collect(Collectors.toList());
    }

    @Override
    public List<String> listMacsByMvlanNetwork(LanNetworkDO lanNetworkDO) {
        Query query = new Query();
        query.addCriteria(Criteria.where("type").is("ap"));
        query.addCriteria(Criteria.where("site").is(lanNetworkDO.getSite()));
        // Links the network through mvlan_id equal to its id, within the network's own site, and
        // reads the collection mapped for ApDO.
        query.addCriteria(Criteria.where("mvlan_id").is(lanNetworkDO.getId()));
        query.fields().include("mac");
        List<ApDO> result = mongoTemplate.find(query, ApDO.class);
        if (CollectionUtils.isEmpty(result)) {
            return new ArrayList<>();
        }
        return result.stream()
                     .map(apDO -> apDO.getMac())
                     .collect(Collectors.toList());
    }

}
