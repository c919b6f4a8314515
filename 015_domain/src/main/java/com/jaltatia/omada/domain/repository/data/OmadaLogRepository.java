package com.jaltatia.omada.domain.repository.data;

import com.jaltatia.omada.domain.entity.data.OmadaLogDO;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface OmadaLogRepository extends OmadaLogRepositoryCustom, MongoRepository<OmadaLogDO, String> {
}
