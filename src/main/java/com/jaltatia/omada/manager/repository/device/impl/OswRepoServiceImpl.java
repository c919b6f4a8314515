/*
 * Reads switch records through the switch repository. The MAC, site and grid lookups all restrict
 * results to the switch device type, while querySwitches runs a caller's Mongo Query unchanged.
 * getSwitchGrid turns caller QueryData into a Grid, adding a sort, a site filter and a type filter
 * before the repository runs it.
 */
package com.jaltatia.omada.manager.repository.device.impl;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.domain.entity.omada.device.SwitchDO;
import com.jaltatia.omada.domain.repository.filter.query.Grid;
import com.jaltatia.omada.domain.repository.filter.query.QueryData;
import com.jaltatia.omada.domain.repository.filter.query.QuerySort;
import com.jaltatia.omada.domain.repository.filter.query.QueryFilter;
import com.jaltatia.omada.domain.repository.filter.query.SortDirection;
import com.jaltatia.omada.domain.repository.omada.device.SwitchRepository;
import com.jaltatia.omada.manager.repository.device.OswRepoService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class OswRepoServiceImpl implements OswRepoService {

    private static final Logger log = LoggerFactory.getLogger(OswRepoServiceImpl.class);

    /**
     * Injected by Spring; every method here delegates to it.
     */
    @Autowired
    private SwitchRepository switchRepository;

    @Override
    public SwitchDO getSwitchByMac(String switchMac) {
        // Empty MAC returns null without a query.
        if (StringUtil.isEmpty(switchMac)) {
            return null;
        }
        // Passing the switch type means an AP or gateway with this MAC gives null.
        return switchRepository.findByMacAndType(switchMac, DeviceTypeEnum.SWITCH.getValue());
    }

    @Override
    public List<SwitchDO> getSwitchesBySite(String site) {
        // The site is passed as given, with no empty check, unlike the MAC lookup.
        return switchRepository.findByTypeAndSite(DeviceTypeEnum.SWITCH.getValue(), site);
    }

    @Override
    public List<SwitchDO> querySwitches(Query query) {
        // No type criterion is added here, so the caller's Query alone decides which device types
        // match.
        return switchRepository.getByQuery(query);
    }

    @Override
    public Grid<SwitchDO> getSwitchGrid(QueryData query, String site) {
        // This changes the caller's QueryData. Name becomes the sort when none is given; otherwise
        // name is passed to addComplianceSort alongside the caller's sorts.
        if (CollectionUtils.isEmpty(query.getSortList())) {
            query.addQuerySort(new QuerySort("name", SortDirection.ASC));
        } else {
            query.addComplianceSort("name");
        }
        // The grid is built after the sort change, so it carries the default or added name sort.
        Grid<SwitchDO> grid = new Grid(query);
        grid.initSiteFilter(site);
        // Limits rows to switches, on top of the site filter.
        grid.addFilter("type", DeviceTypeEnum.SWITCH.getValue(), QueryFilter.FilterType.eq);
        return switchRepository.getGrid(grid);
    }

}
