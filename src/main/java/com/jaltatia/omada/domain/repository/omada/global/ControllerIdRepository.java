/*
 * Gives CRUD and paging access to ControllerIdDO documents keyed by a String id, with no queries
 * beyond those of MongoRepository.
 */
package com.jaltatia.omada.domain.repository.omada.global;

import com.jaltatia.omada.domain.entity.omada.global.ControllerIdDO;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ControllerIdRepository extends MongoRepository<ControllerIdDO, String> {
}
