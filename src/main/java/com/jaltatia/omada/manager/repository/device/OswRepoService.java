/*
 * Declares switch record lookups: one switch by mac, all switches of a site, those matching a
 * free-form Mongo query, and a Grid result built from QueryData for a site.
 */
package com.jaltatia.omada.manager.repository.device;

import com.jaltatia.omada.domain.entity.omada.device.SwitchDO;
import com.jaltatia.omada.domain.repository.filter.query.Grid;
import com.jaltatia.omada.domain.repository.filter.query.QueryData;

import java.util.List;

import org.springframework.data.mongodb.core.query.Query;

public interface OswRepoService {

    public SwitchDO getSwitchByMac(String switchMac);

    public List<SwitchDO> getSwitchesBySite(String site);

    public List<SwitchDO> querySwitches(Query query);

    public Grid<SwitchDO> getSwitchGrid(QueryData query, String site);

}
