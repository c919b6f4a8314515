package com.jaltatia.omada.domain.repository.data;

import com.jaltatia.omada.domain.entity.data.AuthRecordDO;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface AuthRecordRepository extends AuthRecordRepositoryCustom, MongoRepository<AuthRecordDO, String> {
}
