/*
 * Reads speed-test records for one site within a time window one page at a time, using its own
 * injected data template on top of the device-stat base. The site and inclusive time criteria are
 * added separately, then paging is applied and the _id field is left out of results.
 */
package com.jaltatia.omada.domain.repository.data.statistic.impl;

import com.jaltatia.omada.domain.entity.data.statistic.SpeedTestDataDO;
import com.jaltatia.omada.domain.repository.data.statistic.BaseDeviceStatRepository;
import com.jaltatia.omada.domain.repository.data.statistic.SpeedTestDataRepositoryCustom;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;

/**
 * 测速结果集合自定义实现类
 */
public class SpeedTestDataRepositoryCustomImpl extends BaseDeviceStatRepository<SpeedTestDataDO>
    implements SpeedTestDataRepositoryCustom {

  /**
   * Private to this class, so the listing below always uses this injected data template.
   */
  @Autowired
  @Qualifier("mongoTemplateData")
  private MongoTemplate mongoTemplate;


  @Override
  public List<SpeedTestDataDO> listSpeedTestStatListByPage(String site, long start, long end,
      int pageIndex, int pageSize, Class<SpeedTestDataDO> entityClass) {
    Query query = new Query();
    query.addCriteria(Criteria.where("site").is(site));
    query.addCriteria(Criteria.where("time").gte(start).lte(end));
    // No sort is set, so page contents follow the database's natural order; with start above end
    // the range matches nothing.
    query.with(PageRequest.of(pageIndex, pageSize));
    query.fields().exclude("_id") ;
    return mongoTemplate.find(query, entityClass);
  }

}
