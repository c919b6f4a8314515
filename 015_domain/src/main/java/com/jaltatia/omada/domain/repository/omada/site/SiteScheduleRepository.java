package com.jaltatia.omada.domain.repository.omada.site;

import com.jaltatia.omada.domain.entity.omada.site.BaseSiteScheduleDO;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface SiteScheduleRepository extends MongoRepository<BaseSiteScheduleDO, String> {
}
