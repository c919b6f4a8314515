/*
 * Stores SiteScenarioDO documents. The derived exists query reports whether the document with the
 * given id lists the given value among its scenarios.
 */
package com.jaltatia.omada.domain.repository.omada.global.setting;

import com.jaltatia.omada.domain.entity.omada.global.setting.SiteScenarioDO;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface SiteScenarioRepository extends MongoRepository<SiteScenarioDO, String> {

    boolean existsByIdAndScenariosContains(String id, String scenarios);
}
