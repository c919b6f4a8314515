/*
 * Deletes the stored statistics that belong to a site when the site is deleted, through the
 * StatisticCallback hook onSiteDeleted. It clears eighteen repositories, each injected by Spring
 * through a field: AP, osw and osg statistics at 5-minute, hourly and daily level, speed test
 * data, and client and association-time statistics at 5-minute, hourly, daily and weekly level.
 * The calls run one after another with nothing caught and no transaction shown, so an exception
 * from one repository stops the rest and leaves their data in place.
 */
package com.jaltatia.omada.service.statistic;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.repository.data.statistic.ApStat5MinRepository;
import com.jaltatia.omada.domain.repository.data.statistic.ApStatDailyRepository;
import com.jaltatia.omada.domain.repository.data.statistic.ApStatHourlyRepository;
import com.jaltatia.omada.domain.repository.data.statistic.AssociationTimeStat5MinRepository;
import com.jaltatia.omada.domain.repository.data.statistic.AssociationTimeStatDailyRepository;
import com.jaltatia.omada.domain.repository.data.statistic.AssociationTimeStatHourlyRepository;
import com.jaltatia.omada.domain.repository.data.statistic.AssociationTimeStatWeeklyRepository;
import com.jaltatia.omada.domain.repository.data.statistic.ClientStat5MinRepository;
import com.jaltatia.omada.domain.repository.data.statistic.ClientStatDailyRepository;
import com.jaltatia.omada.domain.repository.data.statistic.ClientStatHourlyRepository;
import com.jaltatia.omada.domain.repository.data.statistic.ClientStatWeeklyRepository;
import com.jaltatia.omada.domain.repository.data.statistic.OsgStat5MinRepository;
import com.jaltatia.omada.domain.repository.data.statistic.OsgStatDailyRepository;
import com.jaltatia.omada.domain.repository.data.statistic.OsgStatHourlyRepository;
import com.jaltatia.omada.domain.repository.data.statistic.OswStat5MinRepository;
import com.jaltatia.omada.domain.repository.data.statistic.OswStatDailyRepository;
import com.jaltatia.omada.domain.repository.data.statistic.OswStatHourlyRepository;
import com.jaltatia.omada.domain.repository.data.statistic.SpeedTestDataRepository;

import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class StatSiteDeleteListenerImpl implements StatisticCallback {
    
    /**
     * Each repository field must be filled by the Spring container; nothing in this class sets
     * them, so an instance built outside the container fails on the first delete in onSiteDeleted.
     */
    @Autowired
    private ApStat5MinRepository apStat5MinRepository;

    @Autowired
    private ApStatHourlyRepository apStatHourlyRepository;

    @Autowired
    private ApStatDailyRepository apStatDailyRepository;    
    
    @Autowired
    private OswStat5MinRepository oswStat5MinRepository;

    @Autowired
    private OswStatHourlyRepository oswStatHourlyRepository;

    @Autowired
    private OswStatDailyRepository oswStatDailyRepository;
    
    @Autowired
    private OsgStat5MinRepository osgStat5MinRepository;
    
    @Autowired
    private OsgStatHourlyRepository osgStatHourlyRepository;
    
    @Autowired
    private OsgStatDailyRepository osgStatDailyRepository;    
    
    @Autowired
    private SpeedTestDataRepository speedTestDataRepository;

    @Autowired
    private ClientStat5MinRepository clientStat5MinRepository;

    @Autowired
    private ClientStatHourlyRepository clientStatHourlyRepository;

    @Autowired
    private ClientStatDailyRepository clientStatDailyRepository;

    @Autowired
    private ClientStatWeeklyRepository clientStatWeeklyRepository;

    @Autowired
    private AssociationTimeStat5MinRepository associationTimeStat5MinRepository;

    @Autowired
    private AssociationTimeStatHourlyRepository associationTimeStatHourlyRepository;

    @Autowired
    private AssociationTimeStatDailyRepository associationTimeStatDailyRepository;

    @Autowired
    private AssociationTimeStatWeeklyRepository associationTimeStatWeeklyRepository;
    
    
    /**
     * The siteId is passed unchanged to every delete; nothing here checks it for null or for an
     * unknown site, so what happens in those cases depends on each repository.
     */
    @Override
    public void onSiteDeleted(String siteId) {
        // AP data is removed at the three levels it is kept in here: 5-minute, hourly and daily,
        // with no weekly level.
        apStat5MinRepository.deleteApStat5MinDOBySite(siteId);
        apStatHourlyRepository.deleteApStatHourlyDOBySite(siteId);
        apStatDailyRepository.deleteApStatDailyDOBySite(siteId);

        oswStat5MinRepository.deleteOswStat5MinDOBySite(siteId);
        oswStatHourlyRepository.deleteOswStatHourDOBySite(siteId);
        oswStatDailyRepository.deleteOswStatDailyDOBySite(siteId);
        
        osgStat5MinRepository.deleteOsgStat5MinDOBySite(siteId);
        osgStatHourlyRepository.deleteStatHourlyDOBySite(siteId);
        osgStatDailyRepository.deleteOsgStatDailyDOBySite(siteId);
        
        // Speed test data has a single repository, with no split by time level.
        speedTestDataRepository.deleteSpeedTestDataDOBySite(siteId);
        
        // Client and association-time data have a fourth, weekly level, and their repositories
        // share the generic deleteBySite method name.
        clientStat5MinRepository.deleteBySite(siteId);
        clientStatHourlyRepository.deleteBySite(siteId);
        clientStatDailyRepository.deleteBySite(siteId);
        clientStatWeeklyRepository.deleteBySite(siteId);
        
        associationTimeStat5MinRepository.deleteBySite(siteId);
        associationTimeStatHourlyRepository.deleteBySite(siteId);
        associationTimeStatDailyRepository.deleteBySite(siteId);
        associationTimeStatWeeklyRepository.deleteBySite(siteId);
    }
}
