/*
 * Declares the site-scoped operations on profile objects: schedules, MAC filters, IP groups,
 * IP-port groups and rate limit profiles. Every method takes the site id first. Add and update
 * take the entity, while delete takes a String. All return an OperationResponse except
 * getRateLimitProfile, which returns the profile itself.
 */
package com.jaltatia.omada.service.site.profiles.service;

import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.domain.entity.omada.site.IPGroupDO;
import com.jaltatia.omada.domain.entity.omada.site.IPPortGroupDO;
import com.jaltatia.omada.domain.entity.omada.site.RateLimitPO;
import com.jaltatia.omada.domain.entity.omada.site.ScheduleDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.MacFilterDO;

public interface ProfileService {
    /**
     * Update an existing schedule rule
     */
    OperationResponse updateSchedule(String siteId, ScheduleDO scheduleDO);

    /**
     * Delete schedule rule based on scheduleId
     */
    OperationResponse deleteSchedule(String siteId, String scheduleId);

    /**
     * Add new IP group rule
     */
    OperationResponse addIpGroup(String siteId, IPGroupDO ipGroupDO);

    /**
     * IP-port groups have their own add, update and delete, in parallel with the IP group methods.
     */
    OperationResponse addIpPortGroup(String siteId, IPPortGroupDO ipPortGroupDO);

    OperationResponse updateIpGroup(String siteId, IPGroupDO ipGroupDO);

    OperationResponse updateIpPortGroup(String siteId, IPPortGroupDO ipPortGroupDO);

    OperationResponse addMacFilter(String siteId, MacFilterDO macFilterDO);

    OperationResponse deleteMacFilter(String siteId, String macFilterDO);

    OperationResponse deleteIpGroup(String siteId, String ipGroupId);

    OperationResponse deleteIpPortGroup(String siteId, String ipPortGroupId);

    OperationResponse addSchedule(String siteId, ScheduleDO scheduleDO);

    OperationResponse updateMacFilter(String siteId, MacFilterDO macFilterDO);

    OperationResponse addRateLimitProfile(String siteId, RateLimitPO rateLimitProfile);

    OperationResponse deleteRateLimitProfile(String siteId, String rateLimitProfile);

    OperationResponse updateRateLimitProfile(String siteId, RateLimitPO rateLimitProfile);

    /**
     * The only read operation here; none of the other profile types has a getter in this
     * interface.
     */
    RateLimitPO getRateLimitProfile(String siteId, String rateLimitProfileId);
}
