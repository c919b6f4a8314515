package com.jaltatia.omada.domain.repository.omada.site;

import com.jaltatia.omada.domain.entity.omada.site.PolicyRoutingDO;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface PolicyRoutingRepository extends MongoRepository<PolicyRoutingDO, String> {
}
