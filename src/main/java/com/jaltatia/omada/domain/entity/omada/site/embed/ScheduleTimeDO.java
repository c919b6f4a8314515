/*
 * Describes one schedule time slot (a day type plus start and end hour and minute) and picks a
 * fresh random rule id for a new slot. getAvailableNum gathers the rule ids of every schedule
 * stored for the site and of the host schedule's own time list. It then draws numbers until one is
 * in neither set or 15 seconds pass.
 */
package com.jaltatia.omada.domain.entity.omada.site.embed;

import com.jaltatia.omada.common.exception.ServiceException;
import com.jaltatia.omada.common.util.TimeUtil;
import com.jaltatia.omada.domain.entity.omada.IEntry;
import com.jaltatia.omada.domain.entity.omada.site.ScheduleDO;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.mapping.Field;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.util.CollectionUtils;

@ToString
@Getter
@Setter
public class ScheduleTimeDO implements IEntry {

    /**
     * Budget for the whole id search, counted from before the MongoDB query, so a slow query uses
     * up part of it.
     */
    private static final long TIMEOUT_PERIOD = 15000; // ms

    @Field(value = "day_type")
    private Integer dayType;

    @Field(value = "start_time_h")
    private Integer startTimeH;

    @Field(value = "start_time_m")
    private Integer startTimeM;

    @Field(value = "end_time_h")
    private Integer endTimeH;

    @Field(value = "end_time_m")
    private Integer endTimeM;

    /**
     * Identifier that getAvailableNum keeps unique among the site's stored slots and the host
     * schedule's slots.
     */
    @Field(value = "rule_id")
    private Integer ruleId;

    @Override
    public Integer getAvailableNum(String siteId, MongoTemplate mongoTemplate, Object hostEntry) {
        long startTime = System.currentTimeMillis();
        boolean isDuplicate;
        boolean nonTimeout;
        Integer num = null;
        List<ScheduleDO> siteServices = mongoTemplate.find(
                new Query(Criteria.where("site").is(siteId)), ScheduleDO.class);

        List<ScheduleTimeDO> entries = new ArrayList<>(50);
        Set<Integer> siteIdSet = null;
        if (!CollectionUtils.isEmpty(siteServices)) {
            for (ScheduleDO service : siteServices) {
                entries.addAll(service.getTimeList());
            }
            // Stays null when the site has no schedules; the isEmpty checks in the loop treat null
            // as empty.
            siteIdSet = entries.stream().map(entry -> entry.getRuleId()).collect(Collectors.toSet());
        }
        // hostEntry must be a ScheduleDO, otherwise this cast throws ClassCastException.
        List<ScheduleTimeDO> timeList = ((ScheduleDO) hostEntry).getTimeList();
        Set<Integer> hostIdSet = null;
        if (!CollectionUtils.isEmpty(timeList)) {
            hostIdSet = timeList.stream().map(entry -> entry.getRuleId()).collect(Collectors.toSet());
        }
        do {
            // Math.random() is in [0, 1), so the draw runs from 1 (random 0.0 gives 1.0) up to
            // Integer.MAX_VALUE, where the int cast clamps values just above it; zero and
            // negatives never occur.
            num = (int) (Math.random() * Integer.MAX_VALUE + 1);
            isDuplicate = false;
            if (!CollectionUtils.isEmpty(siteIdSet) && siteIdSet.contains(num)) {
                isDuplicate = true;
            }
            if (!CollectionUtils.isEmpty(hostIdSet) && hostIdSet.contains(num)) {
                isDuplicate = true;
            }
            nonTimeout = !TimeUtil.isTimedOutMillis(startTime, TIMEOUT_PERIOD); //无法保证一定可以选出一个不冲突的
        } while (isDuplicate && nonTimeout);
        // Reached once 15 seconds have passed since startTime at the last check, including the
        // time spent in the query.
        if (!nonTimeout) {
            throw new ServiceException("Failed to getAvailableNum, site:" + siteId + " class:" + this.getClass());
        }
        return num;
    }
}
