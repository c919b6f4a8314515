/*
 * Stores ModelFwDO documents and adds two derived lookups: all entries of one category sorted by
 * compound model ascending, and the single entry with a given compound model.
 */
package com.jaltatia.omada.domain.repository.omada.global;

import com.jaltatia.omada.domain.entity.omada.global.ModelFwDO;

import java.util.List;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ModelFwRepository extends MongoRepository<ModelFwDO, String> {

    List<ModelFwDO> findByCategoryOrderByCompoundModelAsc(Integer category);

    ModelFwDO findByCompoundModel(String compoundModel);
}
