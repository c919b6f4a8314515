package com.jaltatia.omada.domain.repository.data;

import com.jaltatia.omada.domain.entity.data.ClientHistoryDO;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ClientHistoryRepository extends ClientHistoryRepositoryCustom, MongoRepository<ClientHistoryDO, String> {
}
