/*
 * Embedded MAC filter entry, stored as rule_id, name and mac_address, that can also pick a fresh
 * rule id for a new entry. getAvailableNum loads every macfilter document of the given site and
 * collects the rule ids of all their entries. It also collects the ids in the passed filter's own
 * list. It then draws random ids until one is in neither set, or throws OmadaException once 15
 * seconds have passed.
 */
package com.jaltatia.omada.domain.entity.omada.site.embed;

import com.jaltatia.omada.common.exception.OmadaException;
import com.jaltatia.omada.common.util.TimeUtil;
import com.jaltatia.omada.domain.entity.omada.IEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.Data;

import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.mapping.Field;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.util.CollectionUtils;

@Data
public class MacAddressDO implements IEntry {
    /**
     * 15 seconds in milliseconds, i.e. 15000.
     */
    private static final long TIMEOUT_PERIOD = 15 *1000L;

    @Field("rule_id")
    private Integer ruleId;

    @Field("name")
    private String name;

    @Field("mac_address")
    private String macAddress;


    /**
     * 随机生成一个在站点所有过滤器和当前过滤器中都未被使用的 rule id，超时则抛出异常
     * */
    @Override
    public Integer getAvailableNum(String site, MongoTemplate template, Object macFilter) {
        long startStamp = System.currentTimeMillis();
        Set<Integer> siteIdSet = null;
        Set<Integer> specifyIdSet = null;

        // Matches every MacFilterDO whose site field equals the given site.
        List<MacFilterDO> specifies = template.find(new Query(Criteria.where("site").is(site)), MacFilterDO.class);

        List<MacAddressDO> siteMacs = new ArrayList<>(50);
        if (!CollectionUtils.isEmpty(specifies)) {
            for (MacFilterDO s : specifies) {
                siteMacs.addAll(s.getMacList());
            }
            siteIdSet = siteMacs.stream().map(MacAddressDO::getRuleId).collect(Collectors.toSet());
        }

        // macFilter must be a MacFilterDO or the cast throws. Ids held only in its in-memory list
        // also count as used.
        List<MacAddressDO> specifyMacs = ((MacFilterDO) macFilter).getMacList();
        if (!CollectionUtils.isEmpty(specifyMacs)) {
            specifyIdSet = specifyMacs.stream().map(MacAddressDO::getRuleId).collect(Collectors.toSet());
        }

        Integer ruleId = 0;
        boolean isTimeout;
        do {
            // Math.random() is in [0, 1), so ids range from 1 to Integer.MAX_VALUE and are never
            // 0. For example, 0.5 gives 1073741823.5 + 1, which truncates to 1073741824.
            ruleId = (int) (Math.random() * Integer.MAX_VALUE + 1);
            boolean siteSet = false;
            boolean specifySet = false;

            // A null set, meaning no filters or no entries, never reports a conflict.
            if (!CollectionUtils.isEmpty(siteIdSet) && siteIdSet.contains(ruleId)) {
                siteSet = true;
            }

            if (!CollectionUtils.isEmpty(specifyIdSet) && specifyIdSet.contains(ruleId)) {
                specifySet = true;
            }

            isTimeout = TimeUtil.isTimedOutMillis(startStamp, TIMEOUT_PERIOD);

            // && binds before ||, so the loop ends when the id is free in both sets or time is up.
            // A free id drawn on the timed-out pass is still dropped by the throw below.
            if (!siteSet && !specifySet || isTimeout) {
                break;
            }

        } while ( true );

        if (isTimeout) {
            throw new OmadaException("Failed to getAvailableNum, site:" +site+ " class:" +this.getClass());
        }

        return ruleId;
    }
}
