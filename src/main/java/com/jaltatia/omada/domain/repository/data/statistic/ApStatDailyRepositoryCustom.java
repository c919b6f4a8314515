/*
 * Custom contract for ApStatDailyDO with the entity class passed explicitly; its signatures match
 * BaseDeviceStatRepository for projected device listings, site counts, paged site listings and
 * trimming by a sort key.
 */
package com.jaltatia.omada.domain.repository.data.statistic;

import com.jaltatia.omada.domain.entity.data.statistic.ApStatDailyDO;

import java.util.List;
import java.util.Set;

public interface ApStatDailyRepositoryCustom {

    List<ApStatDailyDO> listStatList(String mac, String site, long start, long end, Set<String> attributes, Class<ApStatDailyDO> apStatDailyDOClass);

    int countSiteDeviceBetweenStartFromEnd(String site, long start, long end, Class<ApStatDailyDO> apStatDailyDOClass);

    List<ApStatDailyDO> listStatListByPage(String site, long start, long end, int pageIndex, int pageSize, Class<ApStatDailyDO> apStatDailyDOClass);

    Long clearTopByKey(int clearSize, String key, Class<ApStatDailyDO> apStatDailyDOClass);
}
