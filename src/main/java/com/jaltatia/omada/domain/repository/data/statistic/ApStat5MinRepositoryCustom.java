/*
 * Custom listing contract for ApStat5MinDO with the entity class passed explicitly; its signatures
 * match the public methods of BaseDeviceStatRepository, covering attribute-projected and full
 * listings by device, site counts, paged site listings and trimming by a sort key.
 */
package com.jaltatia.omada.domain.repository.data.statistic;

import com.jaltatia.omada.domain.entity.data.statistic.ApStat5MinDO;

import java.util.List;
import java.util.Set;

public interface ApStat5MinRepositoryCustom {

    List<ApStat5MinDO> listStatList(String mac, String site, long start, long end, Set<String> attributes, Class<ApStat5MinDO> apStat5MinDOClass);

    List<ApStat5MinDO> listStatList(String mac, String site, long start, long end, Class<ApStat5MinDO> apStat5MinDOClass);

    int countSiteDeviceBetweenStartFromEnd(String site, long start, long end, Class<ApStat5MinDO> apStat5MinDOClass);

    List<ApStat5MinDO> listStatListByPage(String site, long start, long end, int pageIndex, int pageSize, Class<ApStat5MinDO> apStat5MinDOClass);

    Long clearTopByKey(int clearSize, String key, Class<ApStat5MinDO> apStat5MinDOClass);
}
