package com.jaltatia.omada.domain.repository.data;

import com.jaltatia.omada.domain.entity.data.NeighborApDO;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface NeighborApRepository extends NeighborApRepositoryCustom, MongoRepository<NeighborApDO, String> {
}
