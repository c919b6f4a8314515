/*
 * Gives CRUD and paging access to DbVersionDO documents keyed by a String id, with only the
 * inherited MongoRepository methods.
 */
package com.jaltatia.omada.domain.repository.omada.global;

import com.jaltatia.omada.domain.entity.omada.global.DbVersionDO;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface DbVersionRepository extends MongoRepository<DbVersionDO, String> {
}
