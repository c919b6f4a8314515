/*
 * Custom contract for ApStatHourlyDO with the entity class passed explicitly; its signatures match
 * BaseDeviceStatRepository for projected device listings, site counts, paged site listings and
 * trimming by a sort key.
 */
package com.jaltatia.omada.domain.repository.data.statistic;

import com.jaltatia.omada.domain.entity.data.statistic.ApStatHourlyDO;

import java.util.List;
import java.util.Set;

public interface ApStatHourlyRepositoryCustom {

    List<ApStatHourlyDO> listStatList(String mac, String site, long start, long end, Set<String> attributes, Class<ApStatHourlyDO> apStatHourlyDOClass);

    int countSiteDeviceBetweenStartFromEnd(String site, long start, long end, Class<ApStatHourlyDO> apStatHourlyDOClass);

    List<ApStatHourlyDO> listStatListByPage(String site, long start, long end, int pageIndex, int pageSize, Class<ApStatHourlyDO> apStatHourlyDOClass);

    Long clearTopByKey(int clearSize, String key, Class<ApStatHourlyDO> apStatHourlyDOClass);
}
